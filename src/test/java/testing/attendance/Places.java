package testing.attendance;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.location.Address;
import android.location.Geocoder;

/**
 * The phone's geocoder for these tests: the addresses near any point are the ones a test gave
 * (Robolectric's own ShadowGeocoder keeps them per instance, and the location stand-ins make
 * their own instances).
 */
@Implements(Geocoder.class)
public class Places {

	static final List<Address> NEAR = new ArrayList<>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		synchronized (NEAR) {
			return new ArrayList<>(NEAR.subList(0, Math.min(maxResults, NEAR.size())));
		}
	}
}
