// Stand-in for the backend's paths of attendance sign-in, the salary home and salary slips (see StandIn).
package standin;

/** The paths of attendance sign-in, the salary home and salary slips. */
public class Attendance {

	static void register(StandIn s) {
	}
}
