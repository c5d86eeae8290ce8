package com.startapp.common.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the device's advertising id and whether the user
 * limited ad tracking.
 */
public class b_2 {
	/**
	 * Created eagerly. Every caller shares its cached result.
	 */
	private static b_2 a = new b_2();

	public static final class b_3 {

		private String a = null;
		private boolean c = false;
		private String b = "";

		private String d = null;

		private b_3(String id, String source, boolean limitAdTracking) {
			this.a = id;
			this.b = source;
			this.c = limitAdTracking;
		}

		public String a() {
			return a;
		}

		/**
		 * Error results carry the id "0", an empty source, limit flag false and the message in
		 * d().
		 */
		private b_3(String error) {
			this.a = "0";
			this.d = error;
		}

		public boolean b() {
			return c;
		}

		public String c() {
			return b;
		}

		public String d() {
			return d;
		}

	}

	/**
	 * Volatile, so the check outside the lock in a(Context) sees a value stored under the lock.
	 */
	private volatile b_3 b;

	private b_2() {

	}

	public static b_2 a() {
		return a;
	}

	/**
	 * Fetches the Advertising Id and ad tracking info.
	 * Relying on the GoogleAdvertisingIdClient class first,
	 * Alternatively use the information collect from the GooglePlay app service calls.<br>
	 *
	 * @param context
	 * 			Context to be used in order to bind to the {@link a_2}.
	 * @return
	 * 			Advertising Id and limit TRUE/FALSE.
	 */
	private static b_3 c(Context context) {
		// Reflects only when the named class loads. Otherwise, and on any reflection failure,
		// d(context) is used.
		if(a("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
			try {
				Class<?> c = Class.forName("com.google.android.gms.ads.b.a");
				Object o = c.getMethod("getAdvertisingIdInfo",new Class[]{Context.class}).
						invoke(null, context.getApplicationContext());

				Method getIdMethod = o.getClass().getMethod("getId", new Class[]{});
				String aId = (String) getIdMethod.invoke(o, new Object[]{});

				Method isLATMethod = o.getClass().getMethod("isLimitAdTrackingEnabled", new Class[]{});
				// A null result fails the unboxing, and that exception also leads to the fallback.
				boolean isLAT = (Boolean) isLATMethod.invoke(o, new Object[]{});

				return new b_3(aId, "APP",isLAT);
			} catch (Exception e) {
				return  d(context);
			}
		} else {
			return  d(context);
		}
	}

	/**
	 * Asks the GooglePlay installed app service for the Advertising Id.
	 *
	 * @param context
	 * 			Context to be used in order to bind to the {@link a_2}.
	 * @return
	 * 			Advertising Id and limit TRUE/FALSE.
	 */
	private static b_3 d(Context context) {
		try {
			// Without the Play Store package, returns an error result before trying to bind.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (Exception e) {
			return new b_3(e.getMessage());
		}
		a_2 connection = new a_2();
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		try {
			// connection.a() blocks until the service connects. The caller in a(Context) waits
			// only one second for the whole fetch.
			if (context.getApplicationContext().bindService(intent, connection,
					Context.BIND_AUTO_CREATE)) {
				c_2 proxy = new c_2(
						connection.a());
				// The source is "DEVICE" here and "APP" on the reflection path.
				return new b_3(proxy.a(), "DEVICE",
						proxy.b());
			}
		} catch (Exception e) {
			return new b_3(e.getMessage());
		} finally {
			context.getApplicationContext().unbindService(connection);
		}
		// Reached when bindService returns false.
		return new b_3("Google Play connection failed");
	}

	private static boolean a(String name) {
		try {
			Class.forName(name);
			return true;
		}
		catch (ClassNotFoundException exc) {
			return false;
		}
	}

	/**
	 * Returns device Advertising Id
	 * 
	 * @return Device Advertising Id. In case it was not possible to get it - the id is "0".
	 */
	public b_3 a(final Context context) {
		// Fetches again while nothing is cached or the cached id is the error value "0". The check
		// is repeated under the class lock.
		if (b == null || b.a.equals("0")) {
			synchronized (b_2.class) {
				if (b == null || b.a.equals("0")) {
					// offer on a SynchronousQueue succeeds only while this thread is still
					// polling, so a result that arrives late is dropped.
					final SynchronousQueue<b_3> queue = new SynchronousQueue<b_3>();
					com.startapp.common.f.a(com.startapp.common.f.a_2.HIGH, new Runnable() {
						@Override
						public void run() {
							b_3 info = null;
							try {
								info = c(context);
							} catch (Exception e) {
								info = new b_3(e.getMessage());
							} finally {
								// Offered in finally, so a result is handed over even when
								// c(context) throws.
								queue.offer(info);
							}
						}

					});
					try {
						// Waiting at most 1 sec for the result
						b = queue.poll(1, TimeUnit.SECONDS);
						// A timeout stores an error result with id "0", so the next call fetches
						// again.
						if (b == null) {
							b = new b_3(
									"Getting advertisingId took too much time.");
						}
					} catch (InterruptedException e) {
						b = new b_3(e.getMessage());
					}
				}
			}
		}
		return b;
	}

	static final class c_2 implements IInterface {
		private IBinder a;

  	  	public c_2(IBinder remote) {
  	  		this.a = remote;
  	  	}

	  	  /**
	  	   * Fetches the Google Advertising ID
	  	   * 
	  	   * @return
	  	   * 			Advertising Id as String.
	  	   * @throws RemoteException
	  	   */
		public String a() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String str;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				a.transact(1, data, reply, 0);
				// readException rethrows a remote failure before the reply is read. Both parcels
				// are recycled in every case.
				reply.readException();
				str = reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return str;
		}

		@Override
		public IBinder asBinder() {
			return this.a;
		}

		  /**
		   * Asks if the advertisingId lock is set.
		   * 
		   * @return
		   * 			"true" if limitAdTracking lock is set by the user, "false" otherwise.
		   * @throws RemoteException
		   */
		public boolean b() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				data.writeInt(1);
				a.transact(2, data, reply, 0);
				reply.readException();
				// Any nonzero reply counts as true.
				boolean z = reply.readInt() != 0;
				return z;
			} finally {
				reply.recycle();
				data.recycle();
			}
		}
	}

	/**
	 * A ServiceConnection that allows for waiting on an IBinder. It will return
	 * the IBinder it received only once.
	 */
	public static final class a_2 implements ServiceConnection {

		private boolean a = false;
		private final LinkedBlockingQueue<IBinder> b = new LinkedBlockingQueue<IBinder>(1);

		protected a_2() {
		}

		/**
		 * 用于等待从GooglePlay服务获取到advertisingId结果的IBinder反馈的阻塞式方法。<br>
		 * Blocking method for waiting for IBinder reply from GooglePlay service for fetching advertisingId.
		 * 
		 * @return
		 * 			The IBinder feedback from the service connection request.
		 * @throws InterruptedException
		 * 			Thread is interrupted.
		 */
		public IBinder a() throws InterruptedException {
			// A second call throws, because the queue holds at most one binder.
			if (a) {
				throw new IllegalStateException();
			}
			a = true;
			// Blocks with no timeout until onServiceConnected supplies the binder.
			return b.take();
		}

		/**
		 * Feedback handler from the connection
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// Capacity 1: a second binder blocks here until the first is taken.
				b.put(service);
			} catch (InterruptedException e) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
