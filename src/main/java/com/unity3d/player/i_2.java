/*
 * Wraps the Play Core asset pack manager behind t_2 as a single process-wide instance, turning
 * callback interfaces into Play Core listeners and task listeners. The static factory creates the
 * only instance, and the constructor throws if one already exists. Listener registration returns
 * the wrapping listener as an opaque handle that must be passed back to unregister it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

class i_2 implements t_2 {
  AssetPackManager a;
  
  HashSet b;
  
  static i_2 d = null;
  
  /**
   * The listener is bound to the calling thread's looper and returned as an Object handle for
   * later unregistering.
   */
  public Object a(IAssetPackManagerDownloadStatusCallback paramIAssetPackManagerDownloadStatusCallback) {
    c_2 assetPackStateListener = new c_2(this, paramIAssetPackManagerDownloadStatusCallback, Looper.myLooper());
    this.a.registerListener(assetPackStateListener);
    return assetPackStateListener;
  }
  
  private i_2(Context paramContext) {
    if (d == null) {
      this.a = AssetPackManagerFactory.getInstance(paramContext);
      this.b = new HashSet();
      return;
    } 
    throw new RuntimeException("AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
  }
  
  // Walks the cause chain looking for an AssetPackException error code
  private static int a(Throwable paramThrowable) {
    do {
      if (paramThrowable instanceof AssetPackException)
        return ((AssetPackException)paramThrowable).getErrorCode(); 
      paramThrowable = paramThrowable.getCause();
    } while (paramThrowable != null);
    return -100;
  }
  
  /**
   * Creates the instance on the first call; later calls return it and ignore the context.
   */
  public static t_2 a(Context paramContext) {
    if (d == null)
      d = new i_2(paramContext); 
    return d;
  }
  
  /**
   * Returns the pack's assets path, or an empty string when the manager has no location for the
   * pack.
   */
  public String a(String paramString) {
    AssetPackLocation packLocation = this.a.getPackLocation(paramString);
    if (packLocation == null)
      return ""; 
    return packLocation.assetsPath();
  }
  
  /**
   * Only the success result of the confirmation dialog is forwarded to the callback.
   */
  public void a(Activity paramActivity, IAssetPackManagerMobileDataConfirmationCallback paramIAssetPackManagerMobileDataConfirmationCallback) { this.a.showCellularDataConfirmation(paramActivity).addOnSuccessListener(new e_2(paramIAssetPackManagerMobileDataConfirmationCallback)); }
  
  /**
   * Any object other than a handle from registration is ignored.
   */
  public void a(Object paramObject) {
    if (paramObject instanceof c_2) {
      this.a.unregisterListener((c_2)paramObject);
      return;
    } 
  }
  
  public void a(String[] paramArrayOfString) { this.a.cancel(Arrays.asList(paramArrayOfString)); }
  
  /**
   * Queries each pack separately so every f_2 listener is bound to one pack name; an empty array
   * issues no query.
   */
  public void a(String[] paramArrayOfString, IAssetPackManagerDownloadStatusCallback paramIAssetPackManagerDownloadStatusCallback) {
    int j = paramArrayOfString.length;
    for (int i = 0; i < j; i++) {
      String str = paramArrayOfString[i];
      this.a.getPackStates(Collections.singletonList(str)).addOnCompleteListener(new f_2(paramIAssetPackManagerDownloadStatusCallback, str));
    } 
  }
  
  /**
   * Queries all packs in one request and gives the listener the full name array.
   */
  public void a(String[] paramArrayOfString, IAssetPackManagerStatusQueryCallback paramIAssetPackManagerStatusQueryCallback) { this.a.getPackStates(Arrays.asList(paramArrayOfString)).addOnCompleteListener(new h_2(paramIAssetPackManagerStatusQueryCallback, paramArrayOfString)); }
  
  /**
   * Removes a single pack by name through the manager.
   */
  public void b(String paramString) { this.a.removePack(paramString); }
  
  Object c;
}
