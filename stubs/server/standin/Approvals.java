// Stand-in for the backend's paths of approvals, notices, discussions and the "my" pages (see StandIn).
package standin;

/** The paths of approvals, notices, discussions and the "my" pages. */
public class Approvals {

	static void register(StandIn s) {
	}
}
