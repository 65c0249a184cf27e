/*
 * Keeps one process-wide list pairing each registered object with its matching methods, which are
 * found once at registration. post hands a message to dispatch on the main thread, and dispatch
 * calls each subscriber's methods in registration order. Every read or change of the list holds
 * its lock. dispatch works on a copy, so subscribers may register or unregister while a message is
 * being delivered.
 */
package com.calrovel.sdk.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import opensource.component.otto.Subscribe;

/**
 * 全局事件总线: delivers an android.os.Message to every public method annotated with
 * {@link Subscribe} that takes one Message, on each registered object. Delivery runs on the main
 * thread: at once when posting from it, otherwise posted to it.
 */
public class GBus {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private static final List<Subscriber> sSubscribers = new ArrayList<Subscriber>();

	private static class Subscriber {
		final Object target;
		final List<Method> methods;

		Subscriber(Object target, List<Method> methods) {
			this.target = target;
			this.methods = methods;
		}
	}

	/**
	 * @throws IllegalArgumentException if the object is already registered
	 */
	public static void register(Object object) {
		// A null object fails with NullPointerException before any scanning.
		if (object == null) {
			throw new NullPointerException("Object to register must not be null.");
		}
		List<Method> methods = new ArrayList<Method>();
		// getMethods covers public methods only, inherited ones included; an object with no match
		// is still registered, with an empty list.
		for (Method m : object.getClass().getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.isAnnotationPresent(Subscribe.class) && types.length == 1
					&& types[0] == Message.class) {
				m.setAccessible(true);
				methods.add(m);
			}
		}
		synchronized (sSubscribers) {
			// find compares by identity, so two equal but distinct objects can both be registered.
			if (find(object) != null) {
				throw new IllegalArgumentException("Object already registered: " + object);
			}
			sSubscribers.add(new Subscriber(object, methods));
		}
	}

	public static void unregister(Object object) {
		synchronized (sSubscribers) {
			Subscriber s = find(object);
			if (s != null) {
				sSubscribers.remove(s);
			}
		}
	}

	public static void post(int what) {
		Message msg = new Message();
		msg.what = what;
		post(msg);
	}

	public static void post(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		post(msg);
	}

	public static void post(final Message msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(msg);
		} else {
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(msg);
				}
			});
		}
	}

	private static void dispatch(Message msg) {
		List<Subscriber> targets;
		synchronized (sSubscribers) {
			// Objects registered while this copy is walked do not get the current message.
			targets = new ArrayList<Subscriber>(sSubscribers);
		}
		for (Subscriber s : targets) {
			for (Method m : s.methods) {
				synchronized (sSubscribers) {
					// Skips an object unregistered by an earlier subscriber of this message.
					if (find(s.target) != s) {
						break;
					}
				}
				try {
					m.invoke(s.target, msg);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Callers hold the sSubscribers lock; this is a linear scan by reference.
	 */
	private static Subscriber find(Object object) {
		for (Subscriber s : sSubscribers) {
			if (s.target == object) {
				return s;
			}
		}
		return null;
	}
}
