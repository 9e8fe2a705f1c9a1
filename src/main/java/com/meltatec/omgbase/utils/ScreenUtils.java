/*
 * Detects whether the screen has a notch or display cutout, measures it, and reports screen sizes
 * in pixels. On Android P and later, init registers an orientation listener and reads the decor
 * view's root window insets, retrying on the main thread until a cutout is reported, and caches
 * its bounding rectangles in the static notchRects. getPhoneNotchInfo reads that cache, so init
 * must have run on an Activity first. Below P it instead runs the vendor probes chosen by
 * RomUtils, each of which catches its own exceptions and falls back to false or a zero size. The
 * collected values are returned as JSON built from PhoneNotchInfo.
 */
package com.meltatec.omgbase.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.meltatec.omgbase.log.OMLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScreenUtils {
  /**
   * Bounding rectangles of the display cutout, written only by saveNotchRect and read by
   * hasNotchRects, getNotchSizeFromRects and getPhoneNotchInfo; stays null until insets with a
   * non-empty cutout have been seen, and keeps its last value if later insets report none.
   */
  private static List<android.graphics.Rect> notchRects;
  /**
   * Shared retry counter for saveNotchRect across all init calls; it is only incremented and never
   * reset, so the 600-retry cap covers the whole process lifetime.
   */
  private static int retryCount = 1;

  /**
   * Throwing here blocks instantiation even through reflection, since the class offers only static
   * helpers.
   */
  private ScreenUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  private static int getXiaomiNotchWidth() {
    // please change notch width here.
    OMLog.log("xiaomi get width, MODEL:" + Build.MODEL);
    // The model is normalised by removing spaces and upper-casing, so "Mi 8 SE" becomes "MI8SE"
    // and yields 540; unknown models give 0.
    switch (Build.MODEL.replaceAll(" ", "").toUpperCase()) {
      case "MI8":
        return 560;
      case "REDMI6PRO":
        return 352;
      case "MI8SE":
        return 540;
      case "MI8EXPLOREREDITION":
        return 560;
      case "POCOF1":
         return 588;
      case "MI8LITE":
        return 296;
        case "REDMINOTE7":
            return 116;
        case "MI8UD":
            return 560;
        case "MICC9PRO":
            return 146;
        case "REDMIK30":
            return 179;
      default:
        return 0;
    }
  }

  private static int getXiaomiNotchHeight() {
    // please change notch height here.
    OMLog.log("xiaomi get height, MODEL:" + Build.MODEL);
    // Same normalisation as the width table; a model with no entry yields a notch height of 0.
    switch (Build.MODEL.replaceAll(" ", "").toUpperCase()) {
      case "MI8":
      case "REDMI6PRO":
        return 89;
      case "MI8EXPLOREREDITION":
        return 89;
      case "POCOF1":
          return 86;
      case "MI8SE":
        return 85;
      case "MI8UD":
          return 89;
      case "MI8LITE":
        return 82;
        case "REDMINOTE7":
            return 79;
        case "MICC9PRO":
            return 71;
        case "REDMIK30":
            return 92;
      default:
        return 0;
    }
  }

  private static int getOrientationFlag() {
    Configuration mConfiguration = Utils.getApp().getResources().getConfiguration(); //获取设置的配置信息
    // Returns 1 only for landscape; portrait and undefined orientations both give 0, which
    // getNotchSizeFromRects uses to decide whether to swap width and height.
    if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * 检测屏幕中是否有挖孔屏
   */
  @TargetApi(Build.VERSION_CODES.P)
  private static boolean hasNotchRects() {
    // An unset or empty cache means no cutout has been reported yet, so the device is treated as
    // having no notch.
    if (notchRects == null || notchRects.size() == 0) {
      return false;
    }
    android.graphics.Rect maxRect = notchRects.get(0);
    // Only the first rectangle is checked; if it has zero height or zero width the screen counts
    // as notch-free even when later rectangles are non-empty.
    if (maxRect.bottom == maxRect.top || maxRect.left == maxRect.right) {
      return false;
    }
    return true;
  }

  /**
   * 获取OPPO"ro.oppo.screen.heteromorphism"值信息
   */
  private static String getOppoNotchProperty() {
    // Reads a system property through reflection on the hidden SystemProperties class; any failure
    // is logged and an empty string is returned, which getOppoNotchSize turns into a 0x0 size.
    try {
      ClassLoader cl = Utils.getApp().getClassLoader();
      Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
      Method get = SystemProperties.getMethod("get", String.class);
      Object invoker = SystemProperties.newInstance();
      Object result = get.invoke(invoker, "ro.oppo.screen.heteromorphism");
      if (result != null) {
        return (String) result;
      }
    } catch (Exception e) {
      OMLog.error("loadPropertiesOnOPPO has error!");
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 检测LENOVO是否有挖孔
   */
  private static boolean hasLenovoNotch(Context context) {
    try {
      // getIdentifier returns 0 when the framework has no such bool resource, so the method then
      // falls through and reports no notch.
      int screenDisplayId = context.getResources()
          .getIdentifier("config_screen_has_notch", "bool", "android");
      if (screenDisplayId > 0) {
        return context.getResources().getBoolean(screenDisplayId);
      }
    } catch (Exception e) {
      OMLog.error("hasNotchOnLenovo has error!");
      e.printStackTrace();
    }
    return false;
  }

  private static void initNotchInsets(final Activity activity) {
    try {
      // Cutout data only exists on P and later; on older versions this does nothing and notchRects
      // stays unset.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Window window = activity.getWindow();
        if (window == null) {
          return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
          return;
        }
        WindowInsets insets = decorView.getRootWindowInsets();
        // Root insets are null until the decor view is attached, so the read is posted to the
        // view's queue and retried there; saveNotchRect itself keeps retrying if they are still
        // missing.
        if (insets != null) {
          OMLog.log("notch insets: " + insets);
          saveNotchRect(decorView, insets);
        } else {
          decorView.post(new Runnable() {
            @Override
            public void run() {
              OMLog.log("notch insets post: " + decorView.getRootWindowInsets());
              saveNotchRect(decorView, decorView.getRootWindowInsets());
            }
          });
        }
      }
    } catch (Exception e) {
      OMLog.error("预初始化刘海屏信息失败! " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * 检测VIVO是否有挖孔
   */
  private static boolean hasVivoNotch(Context context) {
    boolean ret = false;
    try {
      ClassLoader cl = context.getClassLoader();
      Class FtFeature = cl.loadClass("android.util.FtFeature");
      Method get = FtFeature.getMethod("isFeatureSupport", int.class);
      // Calls the static isFeatureSupport with a fixed flag value; the class object is passed as
      // receiver, which reflection ignores for static methods.
      Object result = get.invoke(FtFeature, 0x00000020);
      if (result != null) {
        ret = (boolean) result;
      }
    } catch (Exception e) {
      OMLog.error("hasNotchOnVIVO has error!");
      e.printStackTrace();
    }
    return ret;
  }

  private static int[] getOppoNotchSize() {
    int[] ret = new int[]{0, 0};
    try {
      int intIndex = 0;
      String property = getOppoNotchProperty();
      int[] coordinate = new int[4];
      // Splits on commas and colons and skips blank pieces, filling the four coordinates in order;
      // for values 10, 0, 110, 80 the result is width 110-10=100 and height 80-0=80. More than
      // four numbers or a non-numeric piece throws before ret is written, so the caller gets 0x0.
      String[] splitStr = property.split("[,:]");
      for (String intTemp : splitStr) {
        if (StringUtils.isSpace(intTemp)) {
          continue;
        }
        coordinate[intIndex] = Integer.parseInt(intTemp);
        intIndex++;
      }
      //刘海宽度
      ret[0] = coordinate[2] - coordinate[0];
      //刘海高度
      ret[1] = coordinate[3] - coordinate[1];
    } catch (Exception e) {
      OMLog.error("getNotchSizeOnOPPO has error!");
      e.printStackTrace();
    }
    return ret;
  }

  private static int[] getXiaomiNotchSize() {
    int[] ret = new int[]{0, 0};
    try {
      // Below API 26 the size is always 0x0; on 26 and 27 system dimen resources are tried first
      // with the model tables as fallback, and from 28 on only the model tables are used.
      if (Build.VERSION.SDK_INT < 26) {
        return ret;
      }
      if (Build.VERSION.SDK_INT <= 27) {
        int resourceId = Utils.getApp().getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
          ret[1] = Utils.getApp().getResources().getDimensionPixelSize(resourceId);

        } else {
          ret[1] = getXiaomiNotchHeight();
        }
        resourceId = Utils.getApp().getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
          ret[0] = Utils.getApp().getResources().getDimensionPixelSize(resourceId);
        } else {
          ret[0] = getXiaomiNotchWidth();
        }
      } else {
        ret[0] = getXiaomiNotchWidth();
        ret[1] = getXiaomiNotchHeight();
      }
    } catch (Exception e) {
      OMLog.error("getNotchSizeOnXiaoMi has error!");
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * 获取应用显示区域的高度
   *
   * @return 应用显示区域的高度
   */
  public static int getAppScreenHeight() {
    // Uses Display.getSize, which gives the area available to the app, unlike getScreenHeight,
    // which uses real metrics; -1 signals that no WindowManager was available.
    WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) return -1;
    Point point = new Point();
    wm.getDefaultDisplay().getSize(point);
    return point.y;
  }

  /**
   * 获取应用显示区域的宽度
   *
   * @return 应用显示区域的宽度
   */
  public static int getAppScreenWidth() {
    // Width counterpart of getAppScreenHeight, with the same app-area size and the same -1 when
    // the WindowManager is missing.
    WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) return -1;
    Point point = new Point();
    wm.getDefaultDisplay().getSize(point);
    return point.x;
  }

  /**
   * 获取刘海屏信息
   *
   * @return PhoneNotchInfo -> Json
   */
  public static String getPhoneNotchInfo() {
    PhoneNotchInfo phoneNotchInfo = new PhoneNotchInfo();
    // 展示机型
    phoneNotchInfo.setBrand(Build.BRAND);
    phoneNotchInfo.setModel(Build.MODEL);
    // 获取屏幕宽高
    phoneNotchInfo.setScreenHeight(getScreenHeight());
    phoneNotchInfo.setScreenWidth(getScreenWidth());
    // P 以上尝试获取刘海屏幕信息
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      OMLog.log("获取刘海屏 >= P");
      if (hasNotchRects()) {
        phoneNotchInfo.setNotchScreen(true);
        int[] notchSize = getNotchSizeFromRects();
        phoneNotchInfo.setNotchWidth(notchSize[0]);
        phoneNotchInfo.setNotchHeight(notchSize[1]);
        phoneNotchInfo.setHasRects(true);
        phoneNotchInfo.setRects(notchRects);
      } else {
        phoneNotchInfo.setNotchScreen(false);
      }
    } else {
      OMLog.log("获取刘海屏 < P");
      // 判断 联想
      if (RomUtils.isLenovo()) {
        OMLog.log("load notch from LENOVO");
        boolean isNotchPhone = hasLenovoNotch(Utils.getApp());
        if (isNotchPhone) {
          int[] notchSize = getLenovoNotchSize();
          phoneNotchInfo.setNotchScreen(true);
          phoneNotchInfo.setNotchWidth(notchSize[0]);
          phoneNotchInfo.setNotchHeight(notchSize[1]);
        } else {
          phoneNotchInfo.setNotchScreen(false);
        }
      }
      // 判断 小米
      if (RomUtils.isXiaomi()) {
        boolean isNotchPhone = hasXiaomiNotch(Utils.getApp());
        if (isNotchPhone) {
          int[] notchSize = getXiaomiNotchSize();
          phoneNotchInfo.setNotchScreen(true);
          phoneNotchInfo.setNotchWidth(notchSize[0]);
          phoneNotchInfo.setNotchHeight(notchSize[1]);
        } else {
          phoneNotchInfo.setNotchScreen(false);
        }
      }
      // 判断 OPPO
      if (RomUtils.isOppo()) {
        boolean isNotchPhone = hasNotchOnOPPO(Utils.getApp());
        if (isNotchPhone) {
          int[] notchSize = getOppoNotchSize();
          phoneNotchInfo.setNotchScreen(true);
          phoneNotchInfo.setNotchWidth(notchSize[0]);
          phoneNotchInfo.setNotchHeight(notchSize[1]);
        } else {
          phoneNotchInfo.setNotchScreen(false);
        }
      }
      // 判断 VIVO
      if (RomUtils.isVivo()) {
        OMLog.log("load notch from VIVO");
        boolean isNotchPhone = hasVivoNotch(Utils.getApp());
        if (isNotchPhone) {
          phoneNotchInfo.setNotchScreen(true);
          // No size is queried here; fixed 100x27 dp values are converted to pixels for the
          // current display density.
          phoneNotchInfo.setNotchWidth(ConvertUtils.dp2px(100));
          phoneNotchInfo.setNotchHeight(ConvertUtils.dp2px(27));
        } else {
          phoneNotchInfo.setNotchScreen(false);
        }
      }
      // 判断 华为
      if (RomUtils.isHuawei()) {
        OMLog.log("load notch from Huawei");
        boolean isNotchPhone = hasHuaweiNotch(Utils.getApp());
        if (isNotchPhone) {
          int[] notchSize = getHuaweiNotchSize(Utils.getApp());
          phoneNotchInfo.setNotchScreen(true);
          phoneNotchInfo.setNotchWidth(notchSize[0]);
          phoneNotchInfo.setNotchHeight(notchSize[1]);
        } else {
          phoneNotchInfo.setNotchScreen(false);
        }
      }
    }
    // Serialised with the SerializedName keys, so the JSON uses names such as is_notch_screen and
    // notch_width.
    return GsonUtils.toJson(phoneNotchInfo);
  }

  /**
   * 获取屏幕高度(px)
   *
   * @return the screen height of pixel
   */
  public static int getScreenHeight() {
    WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) return -1;
    DisplayMetrics dm = new DisplayMetrics();
    // getRealMetrics gives the full physical display size, including areas used by system bars.
    wm.getDefaultDisplay().getRealMetrics(dm);
    return dm.heightPixels;
  }

  /**
   * 获取屏幕信息，格式为 长边x短边
   */
  public static String getScreenInfo() {
    WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) return "";
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getRealMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;
    // The longer side always comes first, so a 1080x2340 portrait screen and its landscape
    // rotation both give "2340x1080"; an empty string means no WindowManager.
    if (width > height) {
      return width + "x" + height;
    } else {
      return height + "x" + width;
    }
  }

  /**
   * 获取屏幕宽度(px)
   *
   * @return the screen width of pixel
   */
  public static int getScreenWidth() {
    WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) return -1;
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getRealMetrics(dm);
    return dm.widthPixels;
  }

  /**
   * 判断 OPPO 设备是否有刘海
   *
   * @return boolean
   */
  public static boolean hasNotchOnOPPO(Context context) {
    // oppo的刘海方案比较简单，直接用特征判断即可
    boolean ret = false;
    try {
      // Checks a vendor system feature flag; errors are caught so the method reports false instead
      // of throwing.
      ret =
          context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    } catch (Exception e) {
      OMLog.error("hasNotchOnVIVO has error!");
      e.printStackTrace();
    }
    return ret;
  }

  public static void init(final Activity activity) {
    ScreenOrientationHelper.INSTANCE
        .init(activity,
            new ScreenOrientationHelper.ScreenOrientationChangeListener() {
              @Override
              public void onChange(int degrees) {

                // Only the four right-angle rotations re-read the insets, because the cutout
                // rectangles move with rotation; any other degree value is ignored.
                if (degrees == 0) {
                  initNotchInsets(activity);
                } else if (degrees == 90) {
                  initNotchInsets(activity);
                } else if (degrees == 180) {
                  initNotchInsets(activity);
                } else if (degrees == 270) {
                  initNotchInsets(activity);
                }
              }
            });
    // Reads the insets once immediately, without waiting for the first orientation callback.
    initNotchInsets(activity);
  }

  /**
   * 获取华为notch 宽高
   */
  private static int[] getHuaweiNotchSize(Context context) {
    int[] ret = new int[]{0, 0};
    try {
      ClassLoader cl = context.getClassLoader();
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("getNotchSize");
      // Invokes the static getNotchSize; the returned array replaces ret as is, and callers read
      // index 0 as width and index 1 as height.
      Object result = get.invoke(HwNotchSizeUtil);
      if (result != null) {
        ret = (int[]) result;
      }
    } catch (Exception e) {
      OMLog.error("getNotchSizeOnHuaWei has error!");
      e.printStackTrace();
    }
    return ret;
  }

  @TargetApi(Build.VERSION_CODES.P)
  private static int[] getNotchSizeFromRects() {
    if (notchRects == null || notchRects.size() == 0) {
      return new int[]{0, 0};
    }
    int[] ret = new int[2];
    android.graphics.Rect maxRect = notchRects.get(0);
    // Cutout rectangles are in screen coordinates, so in landscape the rectangle's height is
    // reported as the notch width; a rect from (400,0) to (680,80) gives 280x80 in portrait but
    // 80x280 in landscape.
    if (getOrientationFlag() == 1) {
      ret[0] = maxRect.bottom - maxRect.top;
      ret[1] = maxRect.right - maxRect.left;
      return ret;
    }
    ret[1] = maxRect.bottom - maxRect.top;
    ret[0] = maxRect.right - maxRect.left;
    return ret;
  }

  private static int[] getLenovoNotchSize() {
    int[] ret = new int[]{0, 0};
    try {
      // Resource ids for integer values; if a lookup gives 0, getInteger throws and the exception
      // is caught, leaving any value already set and 0 for the rest.
      int widthResourceId =
          Utils.getApp().getResources().getIdentifier("notch_w", "integer", "android");
      int heightResourceId =
          Utils.getApp().getResources().getIdentifier("notch_h", "integer", "android");
      ret[0] = Utils.getApp().getResources().getInteger(widthResourceId);
      ret[1] = Utils.getApp().getResources().getInteger(heightResourceId);
    } catch (Exception e) {
      OMLog.error("getNotchSizeOnLenovo has error!");
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * 判断 小米 设备是否有刘海
   *
   * @return boolean
   */
  private static boolean hasXiaomiNotch(Context context) {
    boolean ret = false;
    try {
      ClassLoader cl = context.getClassLoader();
      @SuppressLint("PrivateApi")
      Class SystemProperties = cl.loadClass("android.os.SystemProperties");
      Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
      // Reads an integer system property with default 0 through reflection; only the value 1
      // counts as a notch.
      Object result = getInt.invoke(SystemProperties, "ro.miui.notch", 0);
      if (result != null) {
        int code = (int) result;
        ret = code == 1;
      }
    } catch (Exception e) {
      OMLog.error("hasNotchOnXiaoMi has error!");
      e.printStackTrace();
    }
    return ret;
  }

  // insets 尚未就绪时每 100ms 重试，超过 600 次后放弃
  private static void saveNotchRect(final View decorView, final WindowInsets windowInsets) {
    // Cutout APIs exist only from P, so older versions return before touching them.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
      return;
    }
    // Null insets and insets without a cutout both go to the retry branch, whereas a cutout with
    // no rectangles ends without retrying.
    if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
      DisplayCutout cutout = windowInsets.getDisplayCutout();
      if (cutout == null) {
        return;
      }
      List<android.graphics.Rect> rects = cutout.getBoundingRects();
      OMLog.log("load notch :" + rects);
      if (rects == null || rects.isEmpty()) {
        return;
      }
      OMLog.log("load notch :" + rects);
      notchRects = rects;
      OMLog.log("get notch :" + notchRects);
    } else {
      // Retries every 100 ms on the main handler and stops once the shared counter passes 600,
      // about one minute in all; logging happens only on the first try and every 60th.
      if (retryCount > 600) {
        return;
      } else if (retryCount == 1 || retryCount % 60 == 0) {
        OMLog.log("saveNotchRect post");
      }
      ThreadUtils.getMainHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
          // The counter is advanced inside the posted task, so each scheduled retry counts once
          // when it runs.
          retryCount++;
          saveNotchRect(decorView, decorView.getRootWindowInsets());
        }
      }, 100);
    }
  }

  /**
   * 判断华为设备是否有刘海，通过反射 HwNotchSizeUtil 获取
   *
   * @return boolean
   */
  private static boolean hasHuaweiNotch(Context context) {
    boolean ret = false;
    try {
      ClassLoader cl = context.getClassLoader();
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
      Object result = get.invoke(HwNotchSizeUtil);
      if (result != null) {
        ret = (boolean) result;
      }
    } catch (Exception e) {
      OMLog.error("hasNotchOnHuaWei has error!");
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * JSON payload for getPhoneNotchInfo; fields are public and annotated so Gson writes them under
   * the given snake_case keys.
   */
  static class PhoneNotchInfo {
    /**
     * 所有的矩形
     */
    @SerializedName(value = "has_rects")
    public boolean hasRects = false;
    @SerializedName(value = "rects")
    public ArrayList<Rect> rects = new ArrayList<Rect>();
    /**
     * 是否刘海屏
     */
    @SerializedName(value = "is_notch_screen")
    public boolean isNotchScreen;
    /**
     * 刘海宽度
     */
    @SerializedName(value = "notch_width")
    public int notchWidth;
    /**
     * 刘海高度
     */
    @SerializedName(value = "notch_height")
    public int notchHeight;
    /**
     * 手机品牌
     */
    @SerializedName(value = "brand")
    public String brand;
    /**
     * 手机型号
     */
    @SerializedName(value = "model")
    public String model;
    /**
     * 屏幕宽度
     */
    @SerializedName(value = "screen_width")
    public int screenWidth;
    /**
     * 屏幕高度
     */
    @SerializedName(value = "screen_height")
    public int screenHeight;

    public void setNotchWidth(int notchWidth) {
      this.notchWidth = notchWidth;
    }

    public void setNotchHeight(int notchHeight) {
      this.notchHeight = notchHeight;
    }

    public void setBrand(String brand) {
      this.brand = brand;
    }

    public void setModel(String model) {
      this.model = model;
    }

    public void setScreenWidth(int screenWidth) {
      this.screenWidth = screenWidth;
    }

    public void setHasRects(boolean hasRects) {
      this.hasRects = hasRects;
    }

    public void setScreenHeight(int screenHeight) {
      this.screenHeight = screenHeight;
    }

    public void setNotchScreen(boolean notchScreen) {
      isNotchScreen = notchScreen;
    }

    /**
     * A null list is treated as empty; rectangles are appended, not replacing earlier ones, and
     * each is copied into the nested Rect so Gson serialises four plain ints.
     */
    public void setRects(List<android.graphics.Rect> rects) {
      if (rects == null) {
        rects = new ArrayList<android.graphics.Rect>();
      }
      for (android.graphics.Rect r : rects) {
        this.rects.add(new Rect(r.left, r.top, r.right, r.bottom));
      }
    }

    /**
     * Plain holder mirroring the four edges of a platform rectangle, so the JSON carries left,
     * top, right and bottom directly.
     */
    public static class Rect {
      @SerializedName(value = "left")
      public int left;
      @SerializedName(value = "top")
      public int top;
      @SerializedName(value = "right")
      public int right;
      @SerializedName(value = "bottom")
      public int bottom;

      public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
      }
    }
  }
}
