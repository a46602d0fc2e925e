/*
 * Second stage of loading a rewarded unit. When the unit request answers, it restarts the
 * manager's load timeout and stamps every bidding and waterfall instance of currentUnitInfo with
 * load order, unit name, trace id and offerwall flag. It then appends them to the manager's two
 * queues and starts loading the next network. It reads currentUnitInfo from the manager rather
 * than from the response, so that field must already be set when onResponse runs. Failures are
 * ignored.
 */
package mediation;

import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

class NetworkInstanceCallback implements Callback<UnitInfo> {
  final UnitInfoLoadCallback callback;

  NetworkInstanceCallback(UnitInfoLoadCallback callback) {
    this.callback = callback;
  }

  public void onFailure(Executor<UnitInfo> executor, Throwable throwable) {}

  public void onResponse(Executor<UnitInfo> executor, Response<UnitInfo> response) {
    RewardedVideoManager timeoutManager = this.callback.manager;
    timeoutManager.timeoutSeconds = timeoutManager.mediaInfo.getRvLoadTimeoutSecond();
    // Removing the pending timeout before posting leaves a single timer. The long multiply turns
    // seconds into milliseconds, e.g. 15 becomes 15000.
    this.callback.manager.handler.removeCallbacks(this.callback.manager.timeoutRunnable);
    this.callback.manager.resurrection = false;
    this.callback.manager.handler.postDelayed(this.callback.manager.timeoutRunnable, this.callback.manager.timeoutSeconds * 1000L);
    RewardedVideoManager countingManager = this.callback.manager;
    countingManager.totalInstanceCount = countingManager.currentUnitInfo.getWaterfallInstances().size() + this.callback.manager.currentUnitInfo.getBiddingInstances().size();
    if (!this.callback.manager.currentUnitInfo.getBiddingInstances().isEmpty()) {
      for (UnitInfo.NetworkMeta networkMeta : this.callback.manager.currentUnitInfo.getBiddingInstances()) {
        // Every instance gets the same order value, the total count: with 2 waterfall and 3
        // bidding instances, each one gets 5.
        networkMeta.setLoadOrder(this.callback.manager.totalInstanceCount);
        networkMeta.setUnitName(this.callback.unitId);
        networkMeta.setXb3TraceId(this.callback.manager.currentUnitInfo.getXb3TraceId());
        networkMeta.setOfferwallRVUnit(this.callback.manager.isOfferwallUnit(this.callback.unitId));
      }
      // Set only when bidding instances exist; this callback never clears it.
      this.callback.manager.biddingActive = Boolean.valueOf(true);
    }
    if (!this.callback.manager.currentUnitInfo.getWaterfallInstances().isEmpty()) {
      for (UnitInfo.NetworkMeta networkMeta : this.callback.manager.currentUnitInfo.getWaterfallInstances()) {
        networkMeta.setLoadOrder(this.callback.manager.totalInstanceCount);
        networkMeta.setUnitName(this.callback.unitId);
        networkMeta.setXb3TraceId(this.callback.manager.currentUnitInfo.getXb3TraceId());
        networkMeta.setOfferwallRVUnit(this.callback.manager.isOfferwallUnit(this.callback.unitId));
      }
    } 
    // Appends without clearing, so any entries left from an earlier load stay ahead of these.
    this.callback.manager.waterfallQueue.addAll(this.callback.manager.currentUnitInfo.getWaterfallInstances());
    this.callback.manager.biddingQueue.addAll(this.callback.manager.currentUnitInfo.getBiddingInstances());
    this.callback.manager.loadNextNetwork(this.callback.unitId);
  }
}
