/*
 * Keeps the rendering display in step with a SurfaceView's surface: the surface is handed over on
 * creation and change and withdrawn on destruction. An overlay view is attached on creation, and
 * on destruction a snapshot of the last frame is requested.
 */
package com.unity3d.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

class H implements SurfaceHolder.Callback {
  final I a;
  
  H(I paramSurfaceContainer) { this.a = paramSurfaceContainer; }
  
  /**
   * The resized surface is passed again before the change event is sent, so the display is updated
   * first.
   */
  public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3) {
    this.a.b.updateGLDisplay(0, paramSurfaceHolder.getSurface());
    this.a.b.sendSurfaceChangedEvent();
  }
  
  public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
    this.a.b.updateGLDisplay(0, paramSurfaceHolder.getSurface());
    I surfaceContainer = this.a;
    w_2 surfaceState = surfaceContainer.c;
    ViewGroup viewGroup = surfaceContainer.b;
    View view = surfaceState.b;
    // The stored view is attached and raised above the surface only when it has no parent, so
    // repeated creations do not add it twice.
    if (view != null && view.getParent() == null) {
      viewGroup.addView(surfaceState.b);
      viewGroup.bringChildToFront(surfaceState.b);
      return;
    } 
  }
  
  public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
    I surfaceContainer = this.a;
    w_2 surfaceState = surfaceContainer.c;
    SurfaceView surfaceView = surfaceContainer.a;
    // PixelCopy needs API 24, hence the NOUGAT_SUPPORT guard; the copy object is created lazily
    // and then reused.
    if (PlatformSupport.NOUGAT_SUPPORT && surfaceState.a != null) {
      if (surfaceState.b == null)
        surfaceState.b = new v_2(surfaceState, surfaceState.a); 
      v_2 pixelCopyTask = surfaceState.b;
      // Capture the last frame of the surface before it goes away
      pixelCopyTask.a = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
      // The copy runs asynchronously and reports to the copy object on the main looper.
      PixelCopy.request(surfaceView, pixelCopyTask.a, pixelCopyTask, new Handler(Looper.getMainLooper()));
    } 
    // Slot 0 is cleared only after the copy has been requested.
    this.a.b.updateGLDisplay(0, null);
  }
}
