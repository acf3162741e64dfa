/*
 * Chain processor that serializes a log entity to bytes, asks a file-name strategy where those
 * bytes belong and appends them to that file. writeEntity performs the serialize, name and write
 * sequence. transform calls it when the writer runs inside a chain, and the constructor calls it
 * to write the given entity at once. All instances share one static lock, so appends from
 * different writers in this process do not interleave.
 */
package cn.com.talletia.lib.log.chain.file;

import cn.com.talletia.lib.log.chain.LogProcessor;
import cn.com.talletia.lib.log.core.LoggerConfig;
import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.log.naming.FileNameStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 扩展日志处理器LogProcessor，用来处理日志内容写入文件工作
 */
public class LogFileWriter<T extends LogEntity> extends LogProcessor {

	private static ReentrantLock lock = new ReentrantLock();
	LoggerConfig.LogSerializer<T> encoder;
	private FileNameStrategy<T> namer;
	String directory;

	@Override
	public Object transform(Object o) {
		return writeEntity((T) o);
	}
	
	/**
	 * Writes t during construction, before setAsync(false), so the serializer, namer and directory
	 * must already be usable here.
	 */
	public LogFileWriter(LoggerConfig.LogSerializer<T> encoder, FileNameStrategy<T> nameStrategy, String dirctor, T t) 
	{
		this.encoder = encoder;
		this.namer = nameStrategy;
		this.directory = dirctor;
		
		writeEntity(t);
		
		setAsync(false);
	}
	
	public LogFileWriter(LoggerConfig contextConfig, T t) 
	{
		// Takes the serializer from getLogger, the name strategy from getAppender and the
		// directory from getTag.
		this(contextConfig.getLogger(), contextConfig.getAppender(), contextConfig.getTag(), t);
	}
	
	public T writeEntity(T t) 
	{
		byte[] bytes = encoder.serialize(t);
		if(bytes == null)
		{
			return null;
		}
		
		//策略.获取文件的名称
		String fileName = namer.generateName(t, bytes.length);
		
		String logFilePath = directory + File.separator + fileName;
		writeBytes(bytes, logFilePath);
		
		return t;
	}
	
	
	public void writeBytes(byte[] bytes, String filePath)
	{
		//重入锁
		lock.lock();
	    
        RandomAccessFile fileOut = null;
        
        try
        {
            
            // A path without '/' raises an exception that the catch below only prints, so the
            // write is skipped and the caller sees no error.
            int indexOf = filePath.lastIndexOf("/");
            
            if(indexOf <0)
            {
                throw new RuntimeException("the dirctor must not be Null");
            }
            
            
            //获取目录
            String path = filePath.substring(0, indexOf);
            
            //创建目录
            File fPath = new File(path);
            
            if(!fPath.exists())
            {
                fPath.mkdirs();
            }
            //创建文件
            fileOut = new RandomAccessFile(filePath, "rw");
            
            long length = fileOut.length();
           
            // Seeking to the current length turns every write into an append after any existing
            // content.
            fileOut.seek(length);
            fileOut.write(bytes);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            //释放锁
            lock.unlock();
            
            if(fileOut != null)
            {
                try
                {
                    fileOut.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
	}
}
