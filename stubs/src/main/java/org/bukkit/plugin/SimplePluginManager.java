// Stand-in for the Bukkit API (no Minecraft server can be had here): calls each @EventHandler of a registered listener by priority, skipping cancelled events
// where the handler ignores them.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class SimplePluginManager implements PluginManager {

    private record Handler(Listener listener, Method method, EventHandler annotation) {}

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }

    /**
     * The plugin argument is ignored and only public methods are scanned, whereas Bukkit also
     * finds a listener's non-public handlers and refuses a plug-in that is not enabled.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) handlers.add(new Handler(listener, method, annotation));
        }
    }

    @Override
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler h : handlers) if (h.method.getParameterTypes()[0].isInstance(event)) matching.add(h);
        matching.sort(Comparator.comparing(h -> h.annotation.priority()));
        for (Handler h : matching) {
            if (h.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + h.listener.getClass().getName());
                (e.getCause() != null ? e.getCause() : e).printStackTrace();
            }
        }
    }
}
