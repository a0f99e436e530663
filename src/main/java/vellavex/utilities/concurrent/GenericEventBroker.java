package vellavex.utilities.concurrent;

import vellavex.utilities.collections.MultiValueMap;
import vellavex.utilities.collections.MultiValueSetMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide event bus: posted events are collected in batches and delivered to subscribers
 * grouped by topic.
 */
public class GenericEventBroker {

	private static GenericEventBroker _instance = null;

	public synchronized static GenericEventBroker getInstance() {
		if (_instance == null) {
			_instance = new GenericEventBroker();
		}
		return _instance;
	}

	/**
	 * Runs once per batch on a partitionizer pool thread or through the dispatcher service. Each
	 * handler of a topic gets one call with the data of every event of that topic in the batch.
	 */
	private IPartionizedRunnable<TopicEvent> _partitionizedRunnable = new IPartionizedRunnable<TopicEvent>() {
		@Override
		public void run(List<TopicEvent> enqeuedElements) {
			/*
			 * Group elements by topic.
			 */
			MultiValueMap<String, Object> topic2TopicEventList = new MultiValueMap<>();
			enqeuedElements.stream()//
					.forEach(e -> topic2TopicEventList.put(e.getTopic(), e.getData()));

			/*
			 * Notify group elements by topic.
			 */
			topic2TopicEventList.entrySet().stream()//
			.forEach(entry->{
				Set<IPartitionizedEventHandler> partitionizedEventHandlers;
				// Handlers are copied under the lock. Subscribe and unsubscribe calls during
				// delivery then leave this iteration alone, and handlers run without holding the
				// lock.
				synchronized (_eventHandlers) {
					partitionizedEventHandlers = new HashSet<>(_eventHandlers.get(entry.getKey()));
				}
				partitionizedEventHandlers.stream()//
					.forEach(e->{
						e.handleEvents(entry.getValue());
					});
			});
		}
	};
	/**
	 * Flushes after 500 ms without a new event or at 1000 events. Must stay declared after
	 * _partitionizedRunnable, because field initializers run in order and would otherwise pass
	 * null.
	 */
	private GenericEventPartitionizer<TopicEvent> _eventPartitionizer = new GenericEventPartitionizer<>(getClass().getName(), 500, 1000,
			_partitionizedRunnable, false, true);
	/**
	 * Every access synchronizes on this map itself.
	 */
	private MultiValueSetMap<String, IPartitionizedEventHandler> _eventHandlers = new MultiValueSetMap<>();
	private class TopicEvent {
		private String _topic;
		private Object _data;

		public TopicEvent(String topic, Object data) {
			this._topic = topic;
			this._data = data;
		}

		public String getTopic() {
			return _topic;
		}

		public Object getData() {
			return _data;
		}
	}

	/**
	 * Method implements an event bus.
	 * <p>
	 * If an event occurs, post it with its topic and the data for further
	 * processing on the event bus using this method. The interested listeners
	 * for this topic will be notified within short.
	 * 
	 * @param topic
	 * @param data
	 */
	public void postEvent(String topic, Object data) {
		TopicEvent event = new TopicEvent(topic, data);
		_eventPartitionizer.enqueueItem(event);
	}

	/**
	 * Register for the event bus.
	 * <p>
	 * Interested listeners will be notified and can do arbitrary work in calling
	 * the registered eventHandler.
	 * 
	 * @param topic
	 * @param eventHandler
	 */
	public void subscribe(String topic, IPartitionizedEventHandler eventHandler) {
		synchronized (_eventHandlers) {
			_eventHandlers.put(topic, eventHandler);
		}
	}

	/**
	 * Unsubscribes the registered event handler.
	 * 
	 * @param topic
	 * @param eventHandler
	 */
	public void unsubscribe(String topic, IPartitionizedEventHandler eventHandler) {
		synchronized (_eventHandlers) {
			Set<IPartitionizedEventHandler> partitionizedEventHandlers = _eventHandlers.get(topic);
			partitionizedEventHandlers.remove(eventHandler);
			if (partitionizedEventHandlers.isEmpty()) {
				_eventHandlers.remove(topic);
			}
		}
	}

	/**
	 * Unsubscribes all handlers with the given topic.
	 * <p>
	 * <b>Note:</b> This method must be used with caution, as other handlers might
	 * be "accidently" unsubscribed, too.
	 * 
	 * @param topic
	 */
	public void unsubscribeAll(String topic) {
		synchronized (_eventHandlers) {
			_eventHandlers.remove(topic);
		}
	}

	public GenericEventPartitionizer<TopicEvent> getEventPartitionizer() {
		return _eventPartitionizer;
	}

}
