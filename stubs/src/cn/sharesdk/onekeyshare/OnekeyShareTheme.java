// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShareTheme): the look of the share
// panel; the system's chooser is used whatever is chosen.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
