package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's PluginManager: the loaded plugins by name, and the event bus that calls
 * every registered @EventHandler method whose parameter accepts the event.
 */
public class PluginManager {
	private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	private static class Handler {
		final Listener listener;
		final Method method;
		final Plugin plugin;

		Handler(Listener listener, Method method, Plugin plugin) {
			this.listener = listener;
			this.method = method;
			this.plugin = plugin;
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** The host's: makes a plugin known under its name. */
	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public List<Plugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new Handler(listener, method, plugin));
			}
		}
	}

	/** Calls the handlers in registration order; one that throws is reported and the rest run. */
	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (!handler.method.getParameterTypes()[0].isInstance(event) || !handler.plugin.isEnabled()) {
				continue;
			}
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				System.out.println("Could not pass " + event.getClass().getSimpleName() + " to "
						+ handler.plugin.getName() + ":");
				e.getCause().printStackTrace(System.out);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
