/*
 * Runnable that calls a LogProcessor's execute and exposes its async flag to the caller.
 */
package cn.com.talletia.lib.log.chain;

public class ProcessTask<T> implements Runnable 
{
	final LogProcessor<T> processor;
	
	public ProcessTask(LogProcessor<T> processor)
	{
		this.processor = processor;
	}
	
	public boolean isAsync()
	{
		return processor.isAsync();
	}
	
	@Override
	public void run() 
	{
		processor.execute();
	}

}
