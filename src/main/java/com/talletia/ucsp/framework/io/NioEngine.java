/*
 * Runs one Selector on a background thread and passes each selected key to a single listener.
 * start() launches a thread that runs the shared NioEngineRunnable, which selects with a timeout
 * and dispatches the ready keys. stop() marks the loop finished, closes the selector and opens a
 * fresh one, so channels registered before stop() must be registered again. The loop also ends
 * once the engine's __thread no longer points at the running thread.
 */
package com.talletia.ucsp.framework.io;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.AbstractSelectableChannel;
import java.util.Iterator;

public class NioEngine {
	
	private OnNioEngineListener	__listener;
	private Selector			__selector;
	/**
	 * A single runnable serves every start(); its __isFinished flag is shared by start(), stop()
	 * and the loop.
	 */
	private final NioEngineRunnable		__runnable; 
	/**
	 * Volatile so that the loop thread sees the null written by stop() and the new thread written
	 * by start().
	 */
	private volatile Thread		__thread;

	public static interface OnNioEngineListener {
		
		public static final String	onSelectionKeyString	= "onSelectionKey";
		
		public void onNioEngineSelectionKey(NioEngine nioEngine, SelectionKey selectionKey);
		
	}
	
	public static final class NioEngineRunnable implements Runnable {
		
		/**
		 * In milliseconds, as Selector.select(long) takes them.
		 */
		public static final int		DEFAULT_SELECT_TIMEOUT	= 3000;
		
		private NioEngine			__engine;
		private volatile boolean	__isFinished			= true;
		private int					__selectTimeout			= DEFAULT_SELECT_TIMEOUT;
		
		public NioEngineRunnable(NioEngine nioEngine) {
			__engine = nioEngine;
		}
		
		public NioEngine getEngine() {
			return __engine;
		}
		
		public int getSelectTimeout() {
			return __selectTimeout;
		}
		
		public boolean isFinished() {
			return __isFinished;
		}

		@Override
		public void run() {
			try {
				// The synchronized check stops a second thread from running the same loop at once.
				synchronized (this) {
					if (false == __isFinished) {
						System.out.println("NioEngine.NioEngineRunnable.run() return.");
						return;
					}
					__isFinished = false;
				}
				while (!__isFinished) {
					if (__engine == null) {
						setIsFinished(true);
						break;
					}
					// A stop() followed by start() hands the loop to the new thread: this one ends.
					if (__engine.__thread != Thread.currentThread()) {
						break;
					}
					// Read again on each pass, because stop() swaps in a new selector.
					Selector selector = __engine.getSelector();
					if (selector == null) {
						setIsFinished(true);
						break;
					}
					// Returns 0 when the timeout expires, so the flags are rechecked at least once
					// per timeout.
					int count = selector.select(__selectTimeout);
					if (count > 0) {
						Iterator<SelectionKey> selectionKeys = selector.selectedKeys().iterator();
						while (selectionKeys.hasNext()) {
							SelectionKey selectionKey = selectionKeys.next();
							// The selector never empties its selected-key set itself, so each key
							// is removed before dispatch and comes back only when it is ready
							// again.
							selectionKeys.remove();
							__engine.performListener(selectionKey);
						}
					}
				}
				System.out.println("NioEngine.NioEngineRunnable.run() exit.");
			} catch (IOException e) {
				e.printStackTrace();
				// Marking the loop finished lets a later start() launch a new thread.
				setIsFinished(true);
			}
		}
		
		private void setIsFinished(boolean isFinished) {
			__isFinished = isFinished;
		}
		
		public void setSelectTimeout(int selectTimeout) {
			__selectTimeout = selectTimeout;
		}
		
	}

	public NioEngine() throws IOException {
		__selector = Selector.open();
		__runnable = new NioEngineRunnable(this);
	}
	
	public void clear() {
		__listener = null;
	}
	
	public OnNioEngineListener getListener() {
		return __listener;
	}

	public Selector getSelector() {
		return __selector;
	}
	
	public int getSelectTimeout() {
		return __runnable.getSelectTimeout();
	}
	
	public void performListener(SelectionKey selectionKey) {
		if (__listener != null) {
			__listener.onNioEngineSelectionKey(this, selectionKey);
		}
	}
	
	public SelectionKey register(AbstractSelectableChannel selectableChannel, int op) {
		return register(selectableChannel, op, null);
	}
	
	/**
	 * Returns null for a null channel or a closed one; the channel must be in non-blocking mode,
	 * as SelectableChannel.register requires.
	 */
	public SelectionKey register(AbstractSelectableChannel selectableChannel, int op, Object attachment) {
		SelectionKey result = null;
		if (selectableChannel != null) {
			try {
				result = selectableChannel.register(__selector, op, attachment);
			} catch (ClosedChannelException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void setListener(OnNioEngineListener listener) {
		__listener = null;
		__listener = listener;
	}

	public void setSelectTimeout(int selectTimeout) {
		__runnable.setSelectTimeout(selectTimeout);
	}
	
	public void start() {
		// A loop that is still running keeps its thread; otherwise each start() creates a new
		// Thread.
		if (!__runnable.isFinished()) {
			return;
		}
		System.out.println("NioEngine.start()");
		__thread = new Thread(__runnable);
		__thread.start();
	}
	
	public void stop() {
		if (__runnable != null) {
			__runnable.setIsFinished(true);
		}
		if (__selector != null) {
			try {
				// Closing the selector cancels every key registered with it.
				__selector.close();
				__selector = null;
				__selector = Selector.open();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		__thread = null;
	}
	
	/**
	 * Clears only the given bits: interest READ|WRITE with op WRITE leaves READ, and the key stays
	 * registered even when the result is 0.
	 */
	public void unregister(AbstractSelectableChannel selectableChannel, int op) {
		if (selectableChannel != null) {
			SelectionKey selectionKey = selectableChannel.keyFor(__selector);
			if (selectionKey != null) {
				int interestOps = ((~op) & selectionKey.interestOps());
				selectionKey.interestOps(interestOps);
			}
		}
	}

}
