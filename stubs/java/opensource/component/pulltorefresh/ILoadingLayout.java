// Stand-in for the repackaged pull-to-refresh library's ILoadingLayout: the texts shown by a
// pull indicator while it is pulled, past the release point, and while refreshing.
package opensource.component.pulltorefresh;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
