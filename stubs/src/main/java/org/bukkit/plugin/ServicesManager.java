package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Bukkit's ServicesManager: one provider per service, the last registered. */
public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();

	/**
	 * Takes no priority; Bukkit's register also takes a ServicePriority and serves the highest.
	 */
	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		providers.put(service, new RegisteredServiceProvider<>(service, provider, plugin));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}
