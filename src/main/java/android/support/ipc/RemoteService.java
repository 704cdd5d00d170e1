package android.support.ipc;

import android.os.IInterface;

/**
 * Marker interface for binder-backed services; it adds nothing to IInterface.
 */
public interface RemoteService extends IInterface {
}
