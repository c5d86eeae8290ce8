package quality.autoear.pickup.call.apps.labs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A read-only contacts provider for the host; each test answers its own queries. */
public abstract class FakeContacts extends ContentProvider {
    /**
     * Creation needs no setup and writes are accepted and ignored; each subclass supplies only
     * query.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
