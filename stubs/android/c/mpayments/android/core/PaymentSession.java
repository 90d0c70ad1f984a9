/* Stand-in for the SMS payment SDK's payment session: runs the operations of one purchase in order
 * and tells the purchase listener how it ended. It asks the payment server (api.centili.com) for
 * the service's products; then the user chooses a product, confirms the premium SMS that pays it,
 * the SMS is sent, the service's answer SMS is awaited, and the server is asked for the
 * transaction's state, which ends the purchase. A test purchase skips the SMS. Without a network
 * connection the user is sent to the network settings and the purchase fails. */
package c.mpayments.android.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsMessage;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.data.OperationConfig;
import c.mpayments.android.data.model.TransactionResult;
import c.mpayments.android.model.product.Product;
import c.mpayments.android.operation.CheckTransactionStatusOperation;
import c.mpayments.android.operation.ShowMessageOperation;
import c.mpayments.android.operation.ShowNetworkConfigOperation;
import c.mpayments.android.operation.SmsSendOperation;
import c.mpayments.android.operation.TestPaymentOperation;
import c.mpayments.android.operation.WaitSmsOperation;
import c.mpayments.android.util.HttpClient;
import c.mpayments.android.util.Region;
import c.mpayments.android.util.ResourceUtil;
import c.mpayments.android.util.TransactionStatus;
import mpayments.android.products.ShowProductsOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentSession {
	public static final String SERVER = "https://api.centili.com/api/payment/1_2/";

	/** The service's products, as the payment server lists them. */
	public class Catalog {
		private final String appName;
		private final List<Product> primary = new ArrayList<Product>();
		private final List<Product> secondary = new ArrayList<Product>();

		Catalog(JSONObject json) throws Exception {
			appName = json.has("appName") ? json.getString("appName") : null;
			add(json.optJSONArray("primary"), primary);
			add(json.optJSONArray("secondary"), secondary);
		}

		private void add(JSONArray list, List<Product> into) throws Exception {
			for (int i = 0; list != null && i < list.length(); i++)
				into.add(new Product(list.getJSONObject(i)));
		}

		public String getAppName() {
			return appName;
		}

		public List<Product> getPrimaryProducts() {
			return primary;
		}

		public List<Product> getSecondaryProducts() {
			return secondary;
		}
	}

	private final Activity activity;
	private final PurchaseRequest request;
	private final PurchaseListener listener;
	private final OperationConfig config;
	private final Handler main = new Handler(Looper.getMainLooper());
	private Catalog catalog;
	private Product selected;
	private TransactionResult transactionResult;
	private String transactionId;
	private SmsMessage[] smsMessages;
	private ProgressDialog processing;

	public PaymentSession(Activity activity, PurchaseRequest request, PurchaseListener listener) {
		this.activity = activity;
		this.request = request;
		this.listener = listener;
		this.config = new OperationConfig(activity, true);
	}

	public Context getContext() {
		return activity;
	}

	public PurchaseRequest getRequest() {
		return request;
	}

	public PurchaseRequest getCredentials() {
		return request;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public Product getSelectedProduct() {
		return selected;
	}

	public void setSelectedProduct(Product product) {
		selected = product;
	}

	public Product getProduct() {
		return selected;
	}

	public boolean isProductPurchase() {
		return selected != null;
	}

	public TransactionResult getTransactionResult() {
		return transactionResult;
	}

	public void setTransactionResult(TransactionResult result) {
		transactionResult = result;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String id) {
		transactionId = id;
	}

	public void setSmsMessages(SmsMessage[] messages) {
		smsMessages = messages;
	}

	public void showProcessingMessage(String message) {
		processing = ProgressDialog.show(activity, null, message, true, false);
	}

	public void start() {
		Region.init(activity);
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			run(new ShowNetworkConfigOperation(this, config), new Runnable() {
				public void run() {
					finish(PurchaseListener.Status.FAILED);
				}
			});
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient client = new HttpClient();
					client.setUrl(SERVER + "catalog/" + request.getApiKey());
					catalog = new Catalog(new JSONObject(client.request()));
				} catch (Exception e) {
					catalog = null;
				}
				main.post(new Runnable() {
					public void run() {
						if (catalog == null || catalog.getPrimaryProducts().size() + catalog.getSecondaryProducts().size() == 0)
							finish(PurchaseListener.Status.FAILED);
						else
							choose();
					}
				});
			}
		}).start();
	}

	private void choose() {
		List<Product> all = new ArrayList<Product>(catalog.getPrimaryProducts());
		all.addAll(catalog.getSecondaryProducts());
		if (request.getPackageIndex() >= 0 && request.getPackageIndex() < all.size())
			selected = all.get(request.getPackageIndex());
		if (request.isTestModeEnabled()) {
			transactionId = "test-" + System.currentTimeMillis() / 1000L;
			run(new TestPaymentOperation(this, config, true), new Runnable() {
				public void run() {
					checkStatus();
				}
			});
			return;
		}
		run(new ShowProductsOperation(this, config), new Runnable() {
			public void run() {
				transactionResult = new TransactionResult(TransactionStatus.PENDING,
						selected.getSmsPrefix() + " " + request.getApiKey(), selected.getNumber());
				PaymentSession.this.run(new SmsSendOperation(PaymentSession.this, config, false), new Runnable() {
					public void run() {
						PaymentSession.this.run(new WaitSmsOperation(PaymentSession.this, config, selected.getNumber()), new Runnable() {
							public void run() {
								checkStatus();
							}
						});
					}
				});
			}
		});
	}

	private void checkStatus() {
		BaseOperation check = new CheckTransactionStatusOperation(this, config);
		run(check, new Runnable() {
			public void run() {
				message("payment_successful", PurchaseListener.Status.COMPLETED);
			}
		}, true);
	}

	private void message(String text, final PurchaseListener.Status status) {
		run(new ShowMessageOperation(this, config, ResourceUtil.getString(activity, text)), new Runnable() {
			public void run() {
				finish(status);
			}
		});
	}

	private void run(BaseOperation operation, Runnable next) {
		run(operation, next, false);
	}

	/** Runs one operation; next runs once it completes. A failed status check tells the user. */
	private void run(final BaseOperation operation, final Runnable next, final boolean tellFailure) {
		operation.setCallback(new BaseOperation.Callback() {
			public void onCompleted() {
				end(operation);
				next.run();
			}

			public void onFailed() {
				end(operation);
				if (tellFailure)
					message("payment_failed", PurchaseListener.Status.FAILED);
				else
					finish(PurchaseListener.Status.FAILED);
			}

			public void onCanceled() {
				end(operation);
				finish(PurchaseListener.Status.CANCELED);
			}
		});
		operation.run();
	}

	private void end(BaseOperation operation) {
		operation.destroy();
		if (processing != null && processing.isShowing())
			processing.dismiss();
	}

	private void finish(PurchaseListener.Status status) {
		if (listener != null)
			listener.onPurchaseFinished(status, transactionId);
	}
}
