package common;

/**
 * What storage holds depends on the constructor. Each method casts it to the type it needs, so a
 * method called on a differently built instance throws ClassCastException. The drawing shapes use
 * it to box a coordinate. Library pieces merged in here and used by no app code were dropped:
 * Firebase's app-id preferences (restored-backup check), the tutorial's hide action, the analytics
 * event sink, Retrofit's call adapter and the instance-id provider.
 */
public final class AppIdStore {

	public Object storage;

	public AppIdStore(Object storage) {
		this.storage = storage;
	}

	public AppIdStore() {}
}
