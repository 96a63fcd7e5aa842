/*
 * Sets up the app-wide image loader once the application process starts: onCreate first builds the
 * default display options, then a loader configuration that embeds them, and finally hands that
 * configuration to the ImageLoader singleton.
 */
package jfsc.shouzhuo.jfscsh;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class MainApplication extends Application{
	/**
	 * Kept as fields so they stay reachable after onCreate; the options must exist before the
	 * configuration is built, because the configuration takes them as its defaults.
	 */
	DisplayImageOptions option;
	ImageLoaderConfiguration imgConfig;
	@Override
	public void onCreate() {
		super.onCreate();
		// The same placeholder covers loading, empty-URI and failed loads; RGB_565 uses 2 bytes
		// per pixel instead of 4, so a 100x100 bitmap takes 20,000 bytes.
		option = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.picture2)
		.showImageForEmptyUri(R.mipmap.picture2)
		.showImageOnFail(R.mipmap.picture2)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.resetViewBeforeLoading(true)	//设置图片在下载前是否重置，复位
		.build();
		// getExternalCacheDir can return null when shared storage is unavailable, so the disk
		// cache below falls back to the internal cache directory.
		File cacheDir = getExternalCacheDir();
		//初始化
		imgConfig = new ImageLoaderConfiguration.Builder(this)
		.threadPoolSize(3)//线程池内加载数量
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(2*1024*1024))	//你可以通过自己的内存缓存实现 2M
		.memoryCacheSize(2*1024*1024)
		.diskCacheSize(50*1024*1024)
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)	//设置图片下载和显示的工作队列排序
		.diskCacheFileCount(300)	//缓存的文件数量
		.diskCache(new UnlimitedDiskCache(cacheDir != null ? cacheDir : getCacheDir()))	//自定义缓存路径
		.defaultDisplayImageOptions(option)
		.imageDownloader(new BaseImageDownloader(this,50*1000,30*1000))	//connectTimeout（50s）,readTimeout(30s)超时时间
		.writeDebugLogs().build();	//开启debug
		// Everything built above takes effect only through this init call on the shared loader.
		ImageLoader.getInstance().init(imgConfig);
	}
	
}
