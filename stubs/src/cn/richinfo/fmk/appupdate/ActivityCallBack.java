// Stand-in for the richinfo app update framework (cn.richinfo.fmk.appupdate.ActivityCallBack): the screen's
// hook for download progress, called on the main thread with a state (0 下载中, 1 下载失败, 2 下载完成) and
// the percentage downloaded.
package cn.richinfo.fmk.appupdate;

public abstract class ActivityCallBack {

	public abstract void update(int state, int progress);
}
