// Stand-in for the richinfo app update framework (cn.richinfo.fmk.appupdate.AUpdateObserver): what
// AppUpdate downloads, and whom it tells how the download goes.
package cn.richinfo.fmk.appupdate;

public abstract class AUpdateObserver {

	/** 要下载的安装包地址 */
	public abstract String getUrl();

	/** 下载状态，在下载线程上调用 */
	public abstract void update(int state, int progress);
}
