/*
 * First stage of loading a rewarded unit. On response it clears the manager's cached unit info,
 * records whether a user id is set, then fetches unit info for the same unit with a
 * NetworkInstanceCallback chained to this one. Failures are ignored.
 */
package mediation;

import app.core.AdManager;

import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

class UnitInfoLoadCallback implements Callback {

  final RewardedVideoManager manager;

  final String unitId;

  UnitInfoLoadCallback(RewardedVideoManager manager, String unitId) {
    this.manager = manager;
    this.unitId = unitId;
  }

  public void onFailure(Executor executor, Throwable throwable) {}

  public void onResponse(Executor executor, Response response) {
    this.manager.currentUnitInfo = null;
    // XOR with true is logical negation, so the flag is true when a user id is present.
    this.manager.hasUserId = (true ^ AdManager.getInstance().isUserIdEmpty());
    this.manager.fetchUnitInfo(this.unitId, new NetworkInstanceCallback(this));
  }
}
