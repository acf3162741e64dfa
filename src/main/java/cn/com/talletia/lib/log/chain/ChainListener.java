/*
 * Callback pair that a LogProcessor invokes before and after it processes a value.
 */
package cn.com.talletia.lib.log.chain;

public interface ChainListener<T>
{
	void beforeProcess(LogProcessor<T> chain, T input);
	
	void afterProcess(LogProcessor<T> chain, T output);
}
