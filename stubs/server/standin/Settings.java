// Stand-in for the backend's paths of settings, user and company info, promotion and donation (see StandIn).
package standin;

/** The paths of settings, user and company info, promotion and donation. */
public class Settings {

	static void register(StandIn s) {
	}
}
