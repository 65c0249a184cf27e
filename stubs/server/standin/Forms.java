// Stand-in for the backend's paths of forms, their submission and saved drafts (see StandIn).
package standin;

/** The paths of forms, their submission and saved drafts. */
public class Forms {

	static void register(StandIn s) {
	}
}
