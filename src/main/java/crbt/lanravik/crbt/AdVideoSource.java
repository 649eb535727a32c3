package crbt.lanravik.crbt;

import android.content.Context;

import com.lanravik.crbt2.models.LinkTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;

import retrofit2.Response;

/**
 * The link of an ad's video, asked of the SDK's server.
 */
public class AdVideoSource {
	private final RestManager restManager;

	public AdVideoSource(Context context) {
		restManager = new RestManager(context);
	}

	/**
	 * Waits for the server's answer, which is fetched on a worker thread because Android allows no
	 * network on the main thread. Returns "" when the server gives no link.
	 */
	public String getVideoUrl(final int adId) {
		final String[] url = {""};
		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response<ResponseTo<LinkTo>> response = restManager.getVideoLink(adId).execute();
					if (response.isSuccessful() && response.body().isSuccessful()
							&& response.body().getData().getUrl() != null)
						url[0] = response.body().getData().getUrl();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		request.start();
		try {
			request.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return url[0];
	}
}
