package app.billing;

import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.ProductDetails;
import com.showmethemoney.v711.BillingDataSource;

public final class SkuRefreshObserver extends MutableLiveData<ProductDetails> {

  public final BillingDataSource dataSource;

  public SkuRefreshObserver(BillingDataSource dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public final void onActive() {
    // Skip if skus were queried within the last four hours, else reset last refresh time.
    final long now = SystemClock.elapsedRealtime();
    // 14400000 ms is 4 × 60 × 60 × 1000, four hours. elapsedRealtime keeps counting in deep sleep
    // and ignores wall-clock changes.
    if (now - dataSource.lastSkuQueryTime <= 14400000L) {
      return;
    }
    // The time is stored before querySkuDetails is started.
    dataSource.lastSkuQueryTime = SystemClock.elapsedRealtime();

    // Trigger sku details query.
    Log.v("TrivialDrive:" + BillingDataSource.class.getSimpleName(), "Skus not fresh, requerying");
    dataSource.querySkuDetails();
  }
}
