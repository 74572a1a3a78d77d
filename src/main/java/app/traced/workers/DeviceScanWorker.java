/*
 * Chooses a scan mode from when the last app scan started and starts ScanService with it. A full
 * scan runs only when the stored start time parses and lies more than 24 hours in the past; every
 * other case, including a missing or bad value, asks for a device scan.
 */
package app.traced.workers;

import amplify.DateUtils;

import app.traced.apk.RiskStateHelper;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.traced.services.ScanService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DeviceScanWorker extends Worker {

	/**
	 * 24 hours, which is 86,400,000 ms.
	 */
	public static final long FULL_SCAN_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(24L);

	public DeviceScanWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override // androidx.work.Worker
	public final Result doWork() {
		long elapsed;
		long jTime = -1;
		// A missing value yields the empty default, whose parse fails in the catch below, leaving
		// jTime at -1.
		String string = getApplicationContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE).getString("app.traced.app.scan.started", "");
		if (string != null) {
			try {
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
				// Parsing uses the shared DateUtils.isoOffsetFormat.
				Date dateParse = DateUtils.isoOffsetFormat.parse(string);
				dateParse.getClass();
				jTime = dateParse.getTime();
			} catch (Exception e) {
				e.printStackTrace();
				RiskStateHelper.getInstance().getClass();
				RiskStateHelper.logException(e);
			}
		}
		// Started 30 h ago: elapsed is 108,000,000 and exceeds 86,400,000, giving FULL_SCAN. At 2
		// h, or with a timestamp in the future, elapsed is at or below the limit, giving
		// DEVICE_SCAN.
		if (jTime > 0) {
			elapsed = System.currentTimeMillis() - jTime;
		} else elapsed = -1L;
		// full scan when the last one started more than a day ago
		ScanService.ScanMode scanMode = elapsed <= 0 ? ScanService.ScanMode.DEVICE_SCAN : elapsed > FULL_SCAN_INTERVAL_MILLIS ? ScanService.ScanMode.FULL_SCAN : ScanService.ScanMode.DEVICE_SCAN;
		Context applicationContext = getApplicationContext();
		int zero = ScanService.DEFAULT_ID;
		Intent intent = new Intent(applicationContext, ScanService.class);
		// The mode travels as its ordinal, so reordering ScanMode constants changes what the
		// service receives.
		intent.putExtra("app.traced.scan_mode", scanMode.ordinal());
		getApplicationContext().startService(intent);
		return new Result.Success(Data.EMPTY);
	}
}
