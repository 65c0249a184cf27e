// Stand-in for the backend's paths of colleague circle and discussion chat (see StandIn).
package standin;

/** The paths of colleague circle and discussion chat. */
public class Colleagues {

	static void register(StandIn s) {
	}
}
