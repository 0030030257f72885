/*
 * Copies a resource package shipped as an app asset with a .png name into the app's files
 * directory under a .jar name. It then builds an AssetManager and Resources over that file by
 * reflection, and uses them to inflate layouts and to parse animations, layout animations and
 * interpolators. initResources must run first: it extracts the file, sets resourcesHooked, and
 * fills the shared static assetManager and resources. When hooked, inflateLayout swaps the
 * activity's base-context mResources and its mTheme for the loaded ones, keeps the originals in
 * savedResources and savedTheme, and puts them back afterward. A non-null savedResources marks a
 * swap in progress and is checked under the class lock.
 */
package cn.org.bjca.anysign.android.R2.api.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.Resources.Theme;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceLoader {
	/**
	 * Built over resourceFilePath by initResources, or lazily by createTheme; one instance is
	 * shared by every caller.
	 */
	private static AssetManager assetManager = null;
	/**
	 * Resources over the loaded package after initResources; if still null, getResources2 fills it
	 * with the application's own Resources instead.
	 */
	private static Resources resources = null;
	/**
	 * Original mResources of the context currently swapped; non-null means a swap is active, so
	 * hookActivityTheme refuses to nest and restoreActivityResources knows what to put back.
	 */
	private static Resources savedResources = null;
	/**
	 * Theme built once by createTheme from the loaded resources and reused for every swap.
	 */
	private static Resources.Theme theme = null;
	private static Resources.Theme savedTheme = null;
	/**
	 * Reflective Field handles, looked up on first use and cached for later swaps.
	 */
	private static Field activityThemeField = null; 
	private static Field contextThemeField = null; 
	private static Field contextResourcesField = null;
	private static Activity activity = null;
	/**
	 * Set only by initResources; selects the swapping path in inflateLayout.
	 */
	private static boolean resourcesHooked = false;
	private static String resourceFilePrefix = "anysign_resource_";
	private static String version = "1.0.0";
	private static String pngExtension =".png";
	private static String jarExtension =".jar";
	/**
	 * With the values above these are "anysign_resource_1.0.0.jar" and
	 * "anysign_resource_1.0.0.png".
	 */
	private static String jarFileName = resourceFilePrefix + version + jarExtension;
	private static String pngFileName = resourceFilePrefix + version + pngExtension;
	/**
	 * Starting location only; extractPngResource and updateResourcePath move both the directory
	 * and the file path into the app's files directory.
	 */
	private static String resourceDir = Environment.getExternalStorageDirectory() + "/" ;
	private static String resourceFilePath = resourceDir + jarFileName;
	
	// 过滤资源文件, 删除旧的资源文件
    static final class ResourceFileFilter implements FilenameFilter {
        @Override
        public final boolean accept(File dir, String name) {
        	// Keeps the current jar and accepts everything else with the prefix:
        	// "anysign_resource_0.9.jar" is accepted (and deleted), while
        	// "anysign_resource_1.0.0.jar" is rejected.
        	String lastFile = version+jarExtension;
            return name.startsWith(resourceFilePrefix) && !name.endsWith(lastFile);
        }
    }
	
	// 创建AssetManager对象，参数是jar包路径
	private static AssetManager createAssetManager(String path) {
		// Reaches the no-argument constructor and addAssetPath by reflection. On failure it logs
		// and returns null, or returns a manager without the path if only addAssetPath failed.
		AssetManager assetManager = null;
		try {
			Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
			Constructor<?> assetManagerConstructor = assetManagerClass.getConstructor();
			assetManager = (AssetManager)assetManagerConstructor.newInstance();
			Method addAssetPathMethod = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
			addAssetPathMethod.invoke(assetManager, path);
		} catch (Exception e) {
			Log.e("AnySignLogger",e.toString());
		}
		return assetManager;
	}
	
	// 创建Resources对象
	private static Resources createResources(Context context, AssetManager assetManager) {
		// Uses default display metrics but the context's configuration, so context is dereferenced
		// and must not be null here.
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.setToDefaults();
		Configuration config = context.getResources().getConfiguration();
		return new Resources(assetManager, metrics, config);
	}
	
	/**
	 * Returns null when resources is null. Unhooked, it inflates the loaded layout XML with the
	 * activity's inflater, and exceptions propagate. Hooked, it swaps the activity's resources and
	 * theme for the duration so that lookups during inflation read the loaded package; exceptions
	 * are then logged and null is returned. The parser is closed in both paths.
	 */
	private static View inflateLayout(Activity activity, int layoutId, ViewGroup viewGroup) {
		View myView = null;
		if (resources != null) {
			if (!resourcesHooked) {
				LayoutInflater layoutInflater = LayoutInflater.from(activity);
				XmlResourceParser xml = resources.getXml(layoutId);
				try {
					myView = layoutInflater.inflate(xml, viewGroup);
				} finally {
					xml.close();
				}
			} else {
				XmlResourceParser xml = resources.getXml(layoutId);
				// Stays false when hookActivityTheme declines (a swap is already active) or fails,
				// so the finally block undoes only a swap this call made.
				boolean flag = false;
				try {
					flag = hookActivityTheme(activity);
					LayoutInflater layoutInflater = LayoutInflater.from(activity);
					myView = layoutInflater.inflate(xml, viewGroup);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("AnySignLogger",e.toString());
				} finally {
					if (flag) {
						restoreActivityResources(activity);
					}
					xml.close();
				}
			}
		}
		return myView;
	}
	
	/** Load an animation from a resource identified by <var>id</var>. */
	private static Animation loadAnimation(Context context, int id) throws NotFoundException {
		Animation animation = null;
		XmlResourceParser parser = null;
		try {
			parser = getResources2(context).getAnimation(id);
			animation = parseAnimationElements(context, parser, null, Xml.asAttributeSet(parser));
		} catch (XmlPullParserException xmlpullparserexception) {
			NotFoundException notfoundexception = new NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
			notfoundexception.initCause(xmlpullparserexception);
			throw notfoundexception;
		} catch (IOException ioexception) {
			NotFoundException notfoundexception = new NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
			notfoundexception.initCause(ioexception);
			throw notfoundexception;
		} finally {
			if (parser != null)
				parser.close();
		}
		return animation;
	}
	
	private static Animation parseAnimation(Context context, XmlPullParser parser) throws XmlPullParserException, IOException {
		return parseAnimationElements(context, parser, null, Xml.asAttributeSet(parser));
	}
	
	/**
	 * Walks parser events until END_TAG (3) at or above the starting depth, or END_DOCUMENT (1).
	 * Each START_TAG (2) builds one animation from that element's attributes and adds it to
	 * animationset when one is given. Returns the last element built at this level; an unknown tag
	 * throws RuntimeException.
	 */
	private static Animation parseAnimationElements(Context context, XmlPullParser parser, AnimationSet animationset, AttributeSet set) throws XmlPullParserException, IOException {
		Animation animation = null;
		int num;
		// The depth taken on entry lets a nested call stop at the closing tag of its own set.
		int i = parser.getDepth();
		do {
			if ((num = parser.next()) == 3 && parser.getDepth() <= i)
				break;
			if (num == 1)
				break;
			if (num == 2) {
				String name = parser.getName();
				if (name.equals("set")) {
					AnimationSet as = new AnimationSet(context, set);
					animation = as;
					// The recursive call consumes events up to the matching end of this set and
					// fills the new set with its children; animation still refers to the set
					// afterward.
					parseAnimationElements(context, parser, (AnimationSet) animation, set);
				} else if (name.equals("alpha"))
					animation = new AlphaAnimation(context, set);
				else if (name.equals("scale"))
					animation = new ScaleAnimation(context, set);
				else if (name.equals("rotate"))
					animation = new RotateAnimation(context, set);
				else if (name.equals("translate"))
					animation = new TranslateAnimation(context, set);
				else
					throw new RuntimeException("Unknown animation name: "+ parser.getName());
				if (animationset != null)
					animationset.addAnimation(animation);
			}
		} while (true);
		return animation;
	}
	
	/** Load a layout animation from a resource identified by <var>id</var>. */
	private static LayoutAnimationController loadLayoutAnimation(Context context, int i) throws NotFoundException {
		LayoutAnimationController layoutanimationcontroller = null;
		XmlResourceParser xmlresourceparser = null;
		try {
			xmlresourceparser = getResources2(context).getAnimation(i);
			layoutanimationcontroller = parseLayoutAnimation(context, xmlresourceparser, Xml.asAttributeSet(xmlresourceparser));
		} catch (XmlPullParserException xmlpullparserexception) {
			NotFoundException notfoundexception = new NotFoundException("Can't load animation resource ID #0x"+ Integer.toHexString(i));
			notfoundexception.initCause(xmlpullparserexception);
			throw notfoundexception;
		} catch (IOException ioexception) {
			NotFoundException notfoundexception1 = new NotFoundException("Can't load animation resource ID #0x"+ Integer.toHexString(i));
			notfoundexception1.initCause(ioexception);
			throw notfoundexception1;
		} finally {
			if (xmlresourceparser != null)
				xmlresourceparser.close();
		}
		return layoutanimationcontroller;
	}
	
	/**
	 * Same event loop as parseAnimationElements: the last layoutAnimation or gridLayoutAnimation
	 * element wins, an unknown tag throws, and it returns null if neither appears.
	 */
	private static LayoutAnimationController parseLayoutAnimation(Context context, XmlPullParser xmlpullparser, AttributeSet attributeset) throws XmlPullParserException, IOException {
		LayoutAnimationController layoutanimationcontroller = null;
		int i;
		int j = xmlpullparser.getDepth();
		do {
			if ((i = xmlpullparser.next()) == 3 && xmlpullparser.getDepth() <= j)
				break;
			if (i == 1)
				break;
			if (i == 2) {
				String s = xmlpullparser.getName();
				if ("layoutAnimation".equals(s))
					layoutanimationcontroller = new LayoutAnimationController(
							context, attributeset);
				else if ("gridLayoutAnimation".equals(s))
					layoutanimationcontroller = new GridLayoutAnimationController(
							context, attributeset);
				else
					throw new RuntimeException(
							"Unknown layout animation name: " + s);
			}
		} while (true);
		return layoutanimationcontroller;
	}

	private static LayoutAnimationController parseLayoutAnimation(Context context, XmlPullParser xmlpullparser) throws XmlPullParserException, IOException {
		return parseLayoutAnimation(context, xmlpullparser, Xml.asAttributeSet(xmlpullparser));
	}

	/**
	 * Name of the asset that extractPngResource copies out.
	 */
	public static String getPngFileName() {
		return pngFileName;
	}

	// 修改Dialog窗口显示的主题
	private static void setDialogTheme(Dialog dialog, Theme theme) {
		try {
			Class<?> dialogClass  = Class.forName("android.app.Dialog");
			Field dialogContextField = dialogClass.getDeclaredField("mContext");
			dialogContextField.setAccessible(true);
			ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper)dialogContextField.get(dialog);
			Class<?> contextThemeWrapperClass = Class.forName("android.view.ContextThemeWrapper");
			Field contextThemeWrapperField = contextThemeWrapperClass.getDeclaredField("mTheme");
			contextThemeWrapperField.setAccessible(true);
			contextThemeWrapperField.set(contextThemeWrapper, theme);
		} catch (Exception e) {
			Log.e("AnySignLogger",e.toString());
		}
	}
	
    /**
     * Swaps mResources and mTheme on the wrapper's base ContextImpl, after caching the fields and
     * theme on first use. restoreContextResources reverses it. Any failure is only logged.
     */
    private static void hookContextResources(ContextWrapper contextWrapper) {
        synchronized (ResourceLoader.class) {
            try {
                if (contextResourcesField == null) {
                	contextResourcesField = getContextResourcesField();
                }
                if (contextThemeField == null) {
                	contextThemeField = getContextThemeField();
                }
                if (theme == null) {
                	theme = createTheme();
                }
                Context context = contextWrapper.getBaseContext();
                // The originals are read before being overwritten so that a later restore has
                // something to put back.
                savedResources = (Resources)contextResourcesField.get(context);
                savedTheme = (Resources.Theme)contextThemeField.get(context);
                contextResourcesField.set(context, resources);
                contextThemeField.set(context, theme);
            } catch (Exception e) {
    			Log.e("AnySignLogger",e.toString());
            }
        }
    }

    /**
     * Returns false at once if a swap is already active. Otherwise it replaces the base context's
     * mResources and the activity's own mTheme with the loaded ones and returns true. The caller
     * must pass that result on to decide whether to call restoreActivityResources.
     */
    private static boolean hookActivityTheme(Activity activity) {
        synchronized (ResourceLoader.class) {
        	if (savedResources != null) {
        		return false;
        	}
            try {
                if (activityThemeField == null) {
                	activityThemeField = getActivityThemeField();
                }
                if (contextResourcesField == null) {
                	contextResourcesField = getContextResourcesField();
                }
                if (theme == null) {
                	theme = createTheme();
                }
                Context context = activity.getBaseContext();
                savedResources = (Resources)contextResourcesField.get(context);
                savedTheme = (Resources.Theme)activityThemeField.get(activity);
                contextResourcesField.set(context, resources);
                activityThemeField.set(activity, theme);
                return true;
            } catch (Exception e) {
    			Log.e("AnySignLogger",e.toString());
    			// If the failure came after the originals were read, the base resources are put
    			// back and savedResources is cleared, so later hooks are not refused.
    			if (savedResources != null) {
    				try {
    					contextResourcesField.set(activity.getBaseContext(), savedResources);
    				} catch (Exception ignored) {
    				}
    				savedResources = null;
    			}
            }
            return false;
        }
    }
    
	// 资源文件初始化入口
	public static boolean initResources(Context context) {
		if (!extractPngResource(context)) {
			return false;
		}
		resourcesHooked = true;
		assetManager = createAssetManager(resourceFilePath);
		resources = createResources(context, assetManager);
		return true;
    }
	
	// Resolves a name like "pkg.R.type.name" to its id through reflection on the R class
	private static int getResourceIdByName(String fullName) {
		// Stays -1 when the class or field is missing or the name has no ".R." part; the error is
		// logged.
		int rid = -1;
		try {
			// "com.android.internal.R.style.Theme" gives rClass "com.android.internal.R", type
			// "style", and name "Theme". It then reads static field Theme of class
			// "com.android.internal.R$style".
			String rClass = fullName.substring(0, fullName.indexOf(".R.") + 2);
			String name = fullName.substring(fullName.lastIndexOf(".") + 1, fullName.length());
			String typePath = fullName.substring(0, fullName.lastIndexOf("."));
			String type = typePath.substring(typePath.lastIndexOf(".") + 1, typePath.length());
			
			Class<?> c = Class.forName(rClass + "$" + type);
			Field field = c.getDeclaredField(name);
			rid = field.getInt(null);
		} catch (Exception e) {
			Log.e("AnySignLogger",e.toString());
		}
		return rid;
    }
	
	/**
	 * Builds the manager and resources lazily if initResources has not run. The theme is created
	 * from the loaded resources, and the style found by name is applied with force=true. The
	 * result is cached in the theme field and returned on later calls.
	 */
	private static Resources.Theme createTheme() {
		if (theme == null) {
			if (assetManager == null) {
				assetManager = createAssetManager(resourceFilePath);
			}
			if (resources == null) {
				resources = createResources(null, assetManager);
			}
			theme = resources.newTheme();
			int themeId = getResourceIdByName("com.android.internal.R.style.Theme");
			theme.applyStyle(themeId, true);
		}
		return theme;
	}
	/**
	 * Caches the handle in activityThemeField as well as returning it; the result is null if the
	 * lookup failed on first use.
	 */
	private static Field getActivityThemeField() {
		try {
			Class<?> contextThemeWrapperClass = Class.forName("android.view.ContextThemeWrapper");
			activityThemeField = contextThemeWrapperClass.getDeclaredField("mTheme");
			activityThemeField.setAccessible(true);
		} catch (java.lang.Exception e) {
			Log.e("AnySignLogger",e.toString());
		}
		return activityThemeField;
	}
	/**
	 * Same caching pattern, for mTheme of ContextImpl.
	 */
	private static Field getContextThemeField() {
		try {
			Class<?> contextImplClass = Class.forName("android.app.ContextImpl");
			contextThemeField = contextImplClass.getDeclaredField("mTheme");
			contextThemeField.setAccessible(true);
		} catch (java.lang.Exception e) {
			Log.e("AnySignLogger",e.toString());
		}
		return contextThemeField;
	}
	/**
	 * Same caching pattern, for mResources of ContextImpl.
	 */
	private static Field getContextResourcesField() {
		try {
			Class<?> contextImplClass = Class.forName("android.app.ContextImpl");
			contextResourcesField = contextImplClass .getDeclaredField("mResources");
			contextResourcesField.setAccessible(true);
		} catch (java.lang.Exception e) {
			Log.e("AnySignLogger",e.toString());
		}
		return contextResourcesField;
	}
	
	private static boolean isResourcesHooked() {
		return resourcesHooked;
	}
	
	/**
	 * Milliseconds since boot, as counted by SystemClock.uptimeMillis.
	 */
	private static long getUptimeMillis() {
		long ret = SystemClock.uptimeMillis();
		return ret;
	}

	/**
	 * Does nothing when no swap is active. savedResources is cleared in finally, even if writing
	 * back throws, so a failed restore does not block later hooks.
	 */
	private static void restoreActivityResources(Activity activity) {
        synchronized (ResourceLoader.class) {
        	
        	if (savedResources == null) {
        		return;
        	}
        	
            try {
                Context context = activity.getBaseContext();
                contextResourcesField.set(context, savedResources);
                activityThemeField.set(activity, savedTheme);
            } catch (Exception e) {
				Log.e("AnySignLogger",e.toString());
            } finally {
            	savedResources = null;
            }
        }
	}
	
    /**
     * Writes the saved resources and theme back to the base ContextImpl using the fields cached by
     * hookContextResources; failures are only logged.
     */
    private static void restoreContextResources(ContextWrapper contextWrapper) {
        try {
            Context context = contextWrapper.getBaseContext();
            contextResourcesField.set(context, savedResources);
            contextThemeField.set(context, savedTheme);
        } catch (Exception e) {
			Log.e("AnySignLogger",e.toString());
        }
	}

    /**
     * Same loading and error wrapping as loadAnimation, but for an interpolator.
     */
    private static Interpolator loadInterpolator(Context context, int i) throws NotFoundException {
        Interpolator interpolator = null;
        XmlResourceParser xmlresourceparser = null;
        try {
            xmlresourceparser = getResources2(context).getAnimation(i);
            interpolator = parseInterpolator(context, xmlresourceparser);
        } catch (XmlPullParserException xmlpullparserexception) {
            NotFoundException notfoundexception = new NotFoundException("Can't load animation resource ID #0x"+ Integer.toHexString(i));
            notfoundexception.initCause(xmlpullparserexception);
            throw notfoundexception;
        } catch (IOException ioexception) {
            NotFoundException notfoundexception1 = new NotFoundException("Can't load animation resource ID #0x"+ Integer.toHexString(i));
            notfoundexception1.initCause(ioexception);
            throw notfoundexception1;
        } finally {
            if (xmlresourceparser != null)
                xmlresourceparser.close();
        }
        return interpolator;
    }

    /**
     * Same event loop as parseAnimationElements. Each start tag is mapped to one interpolator
     * built from that element's attributes, and the last one wins. An unknown name throws
     * RuntimeException, and null is returned if the document has no element.
     */
    private static Interpolator parseInterpolator(Context context, XmlPullParser xmlpullparser) throws XmlPullParserException, IOException {
        BaseInterpolator interpolator = null;
        int j = xmlpullparser.getDepth();
        do {
            int i;
            if ((i = xmlpullparser.next()) == 3 && xmlpullparser.getDepth() <= j)
                break;
            if (i == 1)
                break;
            if (i == 2) {
               AttributeSet attributeset = Xml.asAttributeSet(xmlpullparser);
                String s = xmlpullparser.getName();
                if (s.equals("linearInterpolator"))
                	interpolator = new LinearInterpolator(context, attributeset);
                else if (s.equals("accelerateInterpolator"))
                	interpolator = new AccelerateInterpolator(context, attributeset);
                else if (s.equals("decelerateInterpolator"))
                	interpolator = new DecelerateInterpolator(context, attributeset);
                else if (s.equals("accelerateDecelerateInterpolator"))
                	interpolator = new AccelerateDecelerateInterpolator(context, attributeset);
                else if (s.equals("cycleInterpolator"))
                	interpolator = new CycleInterpolator(context, attributeset);
                else if (s.equals("anticipateInterpolator"))
                	interpolator = new AnticipateInterpolator(context, attributeset);
                else if (s.equals("overshootInterpolator"))
                	interpolator = new OvershootInterpolator(context, attributeset);
                else if (s.equals("anticipateOvershootInterpolator"))
                	interpolator = new AnticipateOvershootInterpolator(context, attributeset);
                else if (s.equals("bounceInterpolator"))
                	interpolator = new BounceInterpolator(context, attributeset);
                else
                    throw new RuntimeException("Unknown interpolator name: "+ xmlpullparser.getName());
            }
        } while (true);
        return interpolator;
    }

    /**
     * Returns the loaded resources once initResources has run. Otherwise it stores and returns the
     * application's Resources, or null if context is null.
     */
    public static Resources getResources2(Context context) {
        if (resources == null) {
            synchronized(ResourceLoader.class){
                if (context != null) {
    	            resources = context.getApplicationContext().getResources();
    	            Log.i("AnySignLogger", "getResources_in");
                }
            }
        }
        Log.i("AnySignLogger", "getResources_out");
        return resources;
    }
    
	/**
	 * Moves the path into the files directory. If a file there already has the same length as the
	 * asset stream's available() count, it returns true without copying. Otherwise it deletes
	 * files matched by ResourceFileFilter and copies the asset over in 1 KB chunks. Any exception
	 * is logged and gives false.
	 */
	private static boolean extractPngResource(Context context) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		resourceDir = context.getFilesDir().getAbsolutePath();
		resourceFilePath = resourceDir + "/" + jarFileName;
		
		try {
			inputStream = context.getResources().getAssets().open(pngFileName);

			// 检查资源文件是否存在
			File file = new File(resourceFilePath);
			long fileLength = file.length();
			int pngFileLength = inputStream.available();
			// Example: an existing 40960-byte jar with an asset reporting 40960 returns true with
			// no copy; a length of 0 (missing file) forces the copy.
			if (file.exists() && (fileLength == pngFileLength)) {
				return true;
			}

			// 删除资源文件
			deleteOldResourceFiles();

			// 将资源文件复制到指定文件
			file = new File(resourceDir, jarFileName);
			Log.i("AnySignLogger", "png.path=" + file.getAbsolutePath());

			outputStream = new FileOutputStream(file);

			byte[] bytes = new byte[1024];
			int i;
			// Copying ends when read returns -1 at the end of the stream, or 0.
			while ((i = inputStream.read(bytes)) > 0) {
				outputStream.write(bytes, 0, i);
			}
			return true;
		} catch (Exception e) {
			Log.e("AnySignLogger", e.toString());
			return false;
		} finally {
			// Both streams are closed on every path, including the early return; errors while
			// closing are ignored.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Same path change as extractPngResource, without copying anything.
	 */
	private static void updateResourcePath(Context context) {
		resourceDir = context.getFilesDir().getAbsolutePath();
		resourceFilePath = resourceDir + "/" + jarFileName;
	}
	
    private static void deleteOldResourceFiles() {
        ResourceFileFilter filenameFilter = new ResourceFileFilter();
        File file = new File(resourceDir);
        // listFiles returns null when the directory is missing or cannot be listed, hence the
        // check; delete results are not checked.
        File[] files = file.listFiles(filenameFilter);
        if (files != null && files.length > 0) {
            for (File file1 : files) {
                file1.delete();
            }
        }
    }
}
