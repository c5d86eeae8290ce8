package com.startapp.android.publish.adsCommon.j;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewParent;

import c.c.a.a.a.e.c_2;
import c.c.a.a.a.h.f;

import com.startapp.android.publish.adsCommon.g.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Tracks the views of focused windows whose whole parent chain is visible,
 * and fetches the install referrer details from the Play Store service.
 */
public final class a_2 {
	
	/**
	 * Root view of each window that passed in d(), keyed to that window's f() string. Entries are
	 * removed as a(View) reads them.
	 */
	private final HashMap<View, String> c_4 = new HashMap<View, String>();
	/**
	 * For each view, the f() strings of every passing window that listed it. b(View) reads and
	 * removes them.
	 */
	private final HashMap<View, ArrayList<String>> d_3 = new HashMap<View, ArrayList<String>>();
	/**
	 * Every view on a parent chain that passed in full. c(View) reports f.a for these.
	 */
	private final HashSet<View> e = new HashSet<View>();
	private final HashSet<String> f_3 = new HashSet<String>();
	/**
	 * f() strings of windows that failed the check, lost focus or had a null root view.
	 */
	private final HashSet<String> g = new HashSet<String>();
	/**
	 * Set by f() and cleared by e(). For views not in e, it decides whether c(View) gives f.b or
	 * f.c.
	 */
	private boolean h;
	
	/**
	 * Returns the live set rather than a copy, so callers see later additions and the clear in
	 * e().
	 */
	public final HashSet<String> c() {
		return this.g;
	}
	
	/**
	 * Sorts each window that has h() true into the passing or failing set. Nothing changes when
	 * a() returns null. Results pile up until e() is called.
	 */
	public final void d() {
		c.c.a.a.a.c.a_2 treeAnalyzer = c.c.a.a.a.c.a_2.a();
		if (treeAnalyzer != null) {
			for (c.c.a.a.a.b.b_2 windowInfo : treeAnalyzer.c()) {

				View rootView = windowInfo.g();

				// Windows with h() false are skipped and land in neither set.
				if (windowInfo.h()) {

					// checking if the view exists and its window has focus
					boolean hasFocus = rootView != null && rootView.hasWindowFocus();

					// set only when every view up the parent chain passes the check
					boolean visible = false;
					if (hasFocus) {

						// collecting the view and all of its parents
						HashSet<View> curHierarchyViews = new HashSet<View>();
						View current = rootView;

						boolean hidden = false;
						while (current != null) {

							// One failing view anywhere up the chain rejects the whole window, and
							// no view of that chain is added to e.
							if (!c_2.c(current)) {
								hidden = true;
								break;
							}

							curHierarchyViews.add(current);
							ViewParent parent = current.getParent();
							// A parent that is not a View ends the walk.
							current = parent instanceof View ? (View) parent : null;
						}

						if (!hidden) {
							// Views are added only after the whole chain passes, so a rejected
							// window leaves e untouched.
							this.e.addAll(curHierarchyViews);
							visible = true;
						}
					}

					if (visible) {
						this.f_3.add(windowInfo
								.f());
						this.c_4.put(rootView, windowInfo.f());
						a(windowInfo);

					} else {
						this.g.add(windowInfo
								.f());
					}
				}
			}
		}
	}
	
	/**
	 * Clears all tracked views and packages.
	 */
	public final void e() {
		this.c_4.clear();
		this.d_3.clear();
		this.e.clear();
		this.f_3.clear();
		this.g.clear();
		this.h = false;
	}
	
	/**
	 * Marks the tracker as active, so untracked views report {@code f.b} instead of {@code f.c}.
	 */
	public final void f() {
		this.h = true;
	}
	
	/**
	 * Membership in e wins over the flag h.
	 */
	public final int c(View view) {
		int viewStatus;
		if (this.e.contains(view)) {
			viewStatus = f.a;
		} else {
			viewStatus = this.h ? f.b : f.c;
		}
		return viewStatus;
	}
	
	private static CountDownLatch a;
	private static volatile b_2 b;

	/**
	 * Grabs the referrer details from the Play Store install referrer service.
	 * 
	 * @return referrer data
	 */
	public static b_2 a(Context context) {
		// Fetches only while nothing is cached. A failed or timed-out attempt leaves b null, so
		// the next call tries again.
		if (b == null) {
			try {
				// A new latch for each attempt. Both connection callbacks count it down.
				a = new CountDownLatch(1);
				String pkg = context.getPackageName();
				a_3 connection = new a_3(pkg);
				final Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
				intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
				// When no service resolves, the bind is skipped and null is returned.
				List<ResolveInfo> pkgList = context.getPackageManager().queryIntentServices(intent, 0);
				if (pkgList != null && !pkgList.isEmpty()) {
					ResolveInfo resolveInfo = pkgList.get(0);
					if (resolveInfo.serviceInfo != null) {
						String packageName = resolveInfo.serviceInfo.packageName;
						String className = resolveInfo.serviceInfo.name;
						// Binds only when the resolved service is in the Play Store package and
						// b(context) accepts the installed version.
						if ("com.android.vending".equals(packageName) && className != null && b(context)) {
							if (context.bindService(new Intent(intent), connection, Context.BIND_AUTO_CREATE)) {
								try {
									// Waits at most one second. After a timeout or an interrupt, b
									// may still be null when returned.
									a.await(1, TimeUnit.SECONDS);
								} catch (InterruptedException e) {
									// no op
								}
								// Unbinds whether or not the reply came in time.
								context.unbindService(connection);
							} else {
								throw new Exception("failed to connect to referrer service");
							}
						}
					}
				}
			} catch (Throwable e) {
				// Every failure, including a refused bind, is only reported. The cached value is
				// returned, and it may be null.
				com.startapp.android.publish.adsCommon.g.f.a(context,
						d.EXCEPTION, "getReferrerDetails", e.getMessage(), "");
			}
		}
		return b;
	}

	/**
	 * True only if the Play Store package is installed with versionCode >= minVersion. A missing
	 * package gives false.
	 */
	private static boolean b(Context context) {
		final String playStorePackageName = "com.android.vending";
		int minVersion = 80837300;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(playStorePackageName,
					PackageManager.GET_META_DATA);
			return packageInfo.versionCode >= minVersion;
		} catch (PackageManager.NameNotFoundException e) {
			// no op
		}
		return false;
	}

	/**
	 * Connection with the install referrer service.
	 */
	static final class a_3 implements ServiceConnection {
		private a_3(String packageName) {
			this.a = packageName;
		}

		private String a;

		@Override
		public final void onServiceConnected(ComponentName name, IBinder service) {
			c.a.a.a.a.a_2 referrerService = c.a.a.a.a.a_2.a_3.a(service);
			Bundle extras = new Bundle();
			extras.putString("package_name", a);

			try {
				// b is set only when the remote call succeeds. A RemoteException leaves it null.
				Bundle response = referrerService.d(extras);
				a_2.b = new b_2(response);

			} catch (RemoteException e) {
				// no op
			}

			// Counted down in every case, so the waiting caller stops early instead of waiting out
			// the full second.
			a_2.a.countDown();
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			// A disconnect also releases the waiting caller.
			a_2.a.countDown();
		}
	}

	/**
	 * Removes and returns the sorted packages collected for the given view.
	 * 
	 * @return the packages collected for this view, or null if there are none
	 */
	public final ArrayList<String> b(View view) {
		if (this.d_3.size() == 0) {
			return null;
		}

		ArrayList<String> packages = this.d_3.get(view);
		if (packages != null) {
			// Each list is handed out once. A second call returns null until d() records the view
			// again.
			this.d_3.remove(view);
			// Sorts the list in place before handing it out.
			Collections.sort(packages);
		}
		return packages;
	}

	/**
	 * Adds the window's package to every tracked view of the window that is still alive.
	 * 
	 * @param windowInfo the window to collect from
	 */
	private void a(c.c.a.a.a.b.b_2 windowInfo) {

		for (c.c.a.a.a.f.a_2 weakViewRef : windowInfo
				.c()) {

			View view = weakViewRef.get();
			// Entries whose get() returns null are skipped.
			if (view != null) {

				ArrayList<String> packages = this.d_3
						.get(view);
				if (packages == null) {
					packages = new ArrayList<String>();
					this.d_3.put(view, packages);
				}

				// A view listed by several passing windows gets one entry per window, duplicates
				// included.
				packages.add(windowInfo.f());
			}
		}
	}

	/**
	 * Removes and returns the package recorded for the given root view.
	 * 
	 * @param component the root view to look up
	 * @return the recorded package, or null if there is none
	 */
	public final String a(View component) {
		if (c_4.size() == 0) {
			return null;
		}

		String referrer = c_4.get(component);
		if (referrer != null) {
			// One-shot read: later calls for the same view return null.
			c_4.remove(component);
		}
		return referrer;
	}

	/**
	 * Gets the packages of the windows whose views were found visible.
	 * 
	 * @return visible packages
	 */
	public final HashSet<String> b() {
		// The live set, cleared by e().
		return this.f_3;
	}

}
