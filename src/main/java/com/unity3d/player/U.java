/*
 * Starts a player view from a caller thread by handing the work to the context's UI thread and
 * waiting for its signal. Lock e guards f, g, h and i across both threads, and semaphore d carries
 * the UI thread's signal back.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class U {
  UnityPlayer a = null;
  
  Context b = null;
  
  /**
   * Does nothing without a view; the callback is notified only after the reference is dropped.
   */
  final void a() {
    M playerView = this.f;
    if (playerView != null) {
      this.a.removeViewFromPlayer(playerView);
      this.i = false;
      this.f.destroyPlayer();
      this.f = null;
      a_2 viewCallback = this.c;
      if (viewCallback != null)
        ((UnityPlayer.n)viewCallback).a(); 
    } 
  }
  
  U(UnityPlayer paramUnityPlayer) { this.a = paramUnityPlayer; }
  
  public void c() {
    this.e.lock();
    M playerView = this.f;
    if (playerView != null)
      if (this.g == 0) {
        playerView.cancelOnPrepare();
      } else if (this.i && !(this.h = playerView.a())) {
        this.f.pause();
      }  
    this.e.unlock();
  }
  
  /**
   * Starts the view again only when i is set and h is false, mirroring the decision in c().
   */
  public void d() {
    this.e.lock();
    M playerView = this.f;
    if (playerView != null && this.i && !this.h)
      playerView.start(); 
    this.e.unlock();
  }
  
  public boolean a(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, long paramLong1, long paramLong2, a_2 paramViewCallback) {
    Lock lock = this.e;
    lock.lock();
    this.c = paramViewCallback;
    this.b = paramContext;
    Semaphore semaphore = this.d;
    // Leftover permits are drained and g is reset to 2, so only a signal for this request wakes
    // the wait; g still being 2 afterwards means the start did not happen.
    semaphore.drainPermits();
    this.g = 2;
    runOnUiThread(new P(this, paramString, paramInt1, paramInt2, paramInt3, paramBoolean, paramLong1, paramLong2));
    boolean started = false;
    try {
      // Release the lock while waiting for the UI thread to signal the result
      this.e.unlock();
      this.d.acquire();
      this.e.lock();
      if (this.g != 2)
        started = true; 
    } catch (InterruptedException interruptedException) {
      // On interruption the lock is retaken so the unlock below stays balanced, the interrupt flag
      // is restored, and the result is false.
      this.e.lock();
      Thread.currentThread().interrupt();
    }
    runOnUiThread(new Q(this));
    // Q always runs next; S follows only when started and g is not 3, otherwise T.
    runOnUiThread((started && this.g != 3) ? new S(this) : new T(this));
    lock.unlock();
    return started;
  }
  
  public void b() {
    this.e.lock();
    M playerView = this.f;
    if (playerView != null)
      playerView.updateVideoLayout(); 
    this.e.unlock();
  }
  
  int g = 2;
  
  private boolean h = false;
  
  final Semaphore d = new Semaphore(0);
  
  final Lock e = new ReentrantLock();
  
  /**
   * Without an Activity context the runnable is dropped with a warning-level log.
   */
  protected void runOnUiThread(Runnable paramRunnable) {
    Context context = this.b;
    if (context instanceof Activity) {
      ((Activity)context).runOnUiThread(paramRunnable);
    } else {
      u_2.Log(5, "Not running from an Activity; Ignoring execution request...");
    } 
  }
  
  boolean i = false;
  
  private a_2 c;
  
  M f = null;
  
  public static interface a_2 {}
}
