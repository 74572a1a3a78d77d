package app.traced.core;

import android.content.Context;

import app.coroutines.CallbackLambda;
import app.parsing.TaskContext;
import app.parsing.TypedHolder;
import app.parsing.MultiFunctionHolder;
import app.traced.apk.RiskStateHelper;
import app.traced.database.AppDatabase;
import app.traced.database.AppDatabase_Impl;
import app.traced.database.entities.WebAllowingURL;
import app.traced.database.entities.WebBlockingDomain;
import app.traced.database.entities.WebBlockingURL;
import amplify.DateUtils;
import animation.DatabaseQueryFunction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.room.util.DBUtil;

/**
 * A thread that imports a web list file into the database, or copies the input of one
 * socket to the output of another.
 */
public final class WebListImportThread extends Thread {

	/**
	 * kind 0 imports blocking URLs, 1 blocking domains and 2 allowing URLs. Any other kind copies
	 * between sockets. source and target hold a file and a context, or an input and an output
	 * stream.
	 */
	public final int kind;
	public final Object target;
	public final Object source;

	/**
	 * Creates a thread that imports a web list file.
	 *
	 * @param file  the File to import
	 * @param ctx   the application context
	 * @param kind  which web list the file holds
	 */
	public WebListImportThread(File file, Context ctx, int kind) {
		super();
		this.kind = kind;
		this.source = file;
		this.target = ctx;
	}

	/**
	 * Creates and starts a thread that copies the input of one socket to the output of another.
	 *
	 * @param serverSocket  the Socket to read from
	 * @param clientSocket  the Socket to write to
	 */
	public WebListImportThread(Socket serverSocket, Socket clientSocket) throws IOException {
		super();
		this.kind = 3;
		source = serverSocket.getInputStream();
		target = clientSocket.getOutputStream();
		// The thread starts itself here. Calling start() again throws IllegalThreadStateException.
		this.start();
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
				File file = (File) this.source;
				Objects.toString(file);
				BufferedReader reader = null;
				try {
					AppDatabase db = AppDatabase.getInstance((Context) target);
					MultiFunctionHolder dao = db.getWebBlockingUrlDao();

					// This runs in its own transaction before any batch. Every batch commits on
					// its own, so an exception midway leaves the earlier batches stored.
					DBUtil.performBlocking((AppDatabase_Impl) dao.primary, false, true, new DatabaseQueryFunction(27));
					System.currentTimeMillis();
					final int BATCH_SIZE = 5000;
					int i = 0;
					// collection for batch inserts
					List<WebBlockingURL> urls = new ArrayList<>(BATCH_SIZE);
					FileInputStream fis = new FileInputStream(file);
					// InputStreamReader uses the platform default charset, which is UTF-8 on
					// Android.
					reader = new BufferedReader(new InputStreamReader(fis));
					// Every entry of one import gets the same added time.
					String line, date = DateUtils.nowIsoString();
					do {
						line = reader.readLine();
						if (line != null && line.length() > 0) {
							// store the line lower-cased and trimmed
							line = line.toLowerCase().trim();
							WebBlockingURL url = new WebBlockingURL(line);
							url.setAddedDateTime(date);
							urls.add(url);
						}
						// i counts lines read, including empty lines and the final null, not
						// entries stored. For example, 5000 lines with 10 empty ones flush a batch
						// of 4990.
						i++;
						// after every BATCH_SIZE lines, put the collected entries into the database
						if (i == BATCH_SIZE) {
							dao = db.getWebBlockingUrlDao();
							DBUtil.performBlocking((AppDatabase_Impl) dao.primary,
									false, true,
									new CallbackLambda(26, dao, urls));
							// The list is reused, so it is cleared only after the insert call has
							// returned.
							urls.clear();
							i = 0;
						}
					} while (line != null);
					// insert the remaining entries into the database
					if (!urls.isEmpty()) {
						dao = db.getWebBlockingUrlDao();
						DBUtil.performBlocking((AppDatabase_Impl) dao.primary,
								false, true,
								new CallbackLambda(26, dao, urls));
					}
					// check the count of stored items
					MultiFunctionHolder countDao = db.getWebBlockingUrlDao();

					int count = (int) DBUtil.performBlocking((AppDatabase_Impl) countDao.primary,
							true, false,
							new DatabaseQueryFunction(26));
					final int EXPECTED_MIN_URLS = 50;
					// A low count is reported but not thrown, and the imported rows are kept.
					if (count < EXPECTED_MIN_URLS) {
						RiskStateHelper.getInstance().logException(new Exception(
								"Web protection - Processing web - EXPECTED_MIN_URLS of: " + EXPECTED_MIN_URLS + " actual: " + count));
					}
					System.currentTimeMillis();
				} catch (Exception e) {
					// report any failure of the import
					RiskStateHelper.getInstance().logException(e);
				} finally {
					// close the reader quietly if it was opened
					if (reader != null) {
						try {
							// Closing the reader also closes the FileInputStream underneath it.
							reader.close();
						} catch (IOException e) {
						}
					}

				}
				break;
			case 1:
				File psuedoUrlFile = (File) this.source;
				Objects.toString(psuedoUrlFile);
				BufferedReader reader1 = null;
				try {
					AppDatabase db = AppDatabase.getInstance((Context) target);
					TypedHolder dao = db.getPolicyDocumentDao();
					System.currentTimeMillis();
					int deleted =
							(int) DBUtil.performBlocking((AppDatabase_Impl) dao.getPrimary(),
							false, true,
							new DatabaseQueryFunction(24));
					// The domain import follows the same steps as kind 0, with its own DAO and
					// operation codes.
					final int BATCH_SIZE = 5000;
					int i = 0;
					// collection for batch inserts
					List<WebBlockingDomain> urls = new ArrayList<>(BATCH_SIZE);
					FileInputStream fis = new FileInputStream(psuedoUrlFile);
					reader1 = new BufferedReader(new InputStreamReader(fis));
					String line, date = DateUtils.nowIsoString();
					do {
						line = reader1.readLine();
						if (line != null && line.length() > 0) {
							// store the line lower-cased and trimmed
							line = line.toLowerCase().trim();
							WebBlockingDomain url = new WebBlockingDomain(line);
							url.setAddedDateTime(date);
							urls.add(url);
						}
						i++;
						// after every BATCH_SIZE lines, put the collected entries into the database
						if (i == BATCH_SIZE) {
							urls.size();
							dao = db.getPolicyDocumentDao();
							DBUtil.performBlocking((AppDatabase_Impl) dao.getPrimary(),
									false, true,
									new CallbackLambda(25, dao, urls));
							urls.clear();
							i = 0;
						}
					} while (line != null);
					// insert the remaining entries into the database
					if (!urls.isEmpty()) {
						urls.size();
						dao = db.getPolicyDocumentDao();
						DBUtil.performBlocking((AppDatabase_Impl) dao.getPrimary(),
								false, true,
								new CallbackLambda(25, dao, urls));
					}
					// check the count of stored items
					TypedHolder countDao = db.getPolicyDocumentDao();

					int count = (int) DBUtil.performBlocking((AppDatabase_Impl) countDao.getPrimary(),
							true, false,
							new DatabaseQueryFunction(23));
					// The domain list must hold at least 100000 rows, or a report is sent.
					final int EXPECTED_MIN_DOMAIN_URLS = 100000;
					if (count < EXPECTED_MIN_DOMAIN_URLS) {
						RiskStateHelper.getInstance().logException(new Exception(
								"Web protection - Processing web - EXPECTED_MIN_DOMAIN_URLS of: " + EXPECTED_MIN_DOMAIN_URLS + " actual: " + count));
					}
					System.currentTimeMillis();
				} catch (Exception e) {
					// report any failure of the import
					RiskStateHelper.getInstance().logException(e);
				} finally {
					// close the reader quietly if it was opened
					if (reader1 != null) {
						try {
							reader1.close();
						} catch (IOException e) {
						}
					}

				}
				break;
			case 2:
				File csvUrlsFile = (File) this.source;
				Objects.toString(csvUrlsFile);
				BufferedReader reader2 = null;
				try {
					AppDatabase db = AppDatabase.getInstance((Context) target);
					TaskContext dao = db.getMlSyncDao();
					System.currentTimeMillis();

					DBUtil.performBlocking((AppDatabase_Impl) dao.database,
							false, true,
							new DatabaseQueryFunction(21));
					// The allowing URL import follows the same steps as kind 0.
					final int BATCH_SIZE = 5000;
					int i = 0;
					// collection for batch inserts
					List<WebAllowingURL> urls = new ArrayList<>(BATCH_SIZE);
					String date = DateUtils.nowIsoString();
					FileInputStream fis = new FileInputStream(csvUrlsFile);
					reader2 = new BufferedReader(new InputStreamReader(fis));
					String line;
					do {
						line = reader2.readLine();
						if (line != null && line.length() > 0) {
							// store the line lower-cased and trimmed
							line = line.toLowerCase().trim();
							WebAllowingURL url = new WebAllowingURL(line);
							url.setAddedDateTime(date);
							urls.add(url);
						}
						i++;
						// after every BATCH_SIZE lines, put the collected entries into the database
						if (i == BATCH_SIZE) {
							TaskContext dao1 = db.getMlSyncDao();

							DBUtil.performBlocking((AppDatabase_Impl) dao1.database,
									false, true,
									new CallbackLambda(24, dao1, urls));
							urls.clear();
							i = 0;
						}
					} while (line != null);
					// insert the remaining entries into the database
					if (!urls.isEmpty()) {
						TaskContext dao1 = db.getMlSyncDao();

						DBUtil.performBlocking((AppDatabase_Impl) dao1.database,
								false, true,
								new CallbackLambda(24, dao1, urls));
					}

					// check the count of stored items
					TaskContext countDao = db.getMlSyncDao();

					int count = (int) DBUtil.performBlocking((AppDatabase_Impl) countDao.database,
							true, false,
							new DatabaseQueryFunction(20));
					// Only a count below 5 is reported for the allow list.
					final int EXPECTED_MIN_ALLOWING_URLS = 5;
					if (count < EXPECTED_MIN_ALLOWING_URLS) {
						RiskStateHelper.getInstance().logException(new Exception(
								"Web protection - Processing web - EXPECTED_MIN_ALLOWING_URLS of: " + EXPECTED_MIN_ALLOWING_URLS + " actual: " + count));
					}
					System.currentTimeMillis();
				} catch (Exception e) {
					// report any failure of the import
					RiskStateHelper.getInstance().logException(e);
				} finally {
					// close the reader quietly if it was opened
					if (reader2 != null) {
						try {
							reader2.close();
						} catch (IOException e) {
						}
					}

				}
				break;
			default:
				// Copies in chunks of up to 512 bytes until read returns -1. Both streams are
				// closed when the copy ends, at the end of input or on an error. An IOException
				// ends the copy without any report.
				byte[] buf = new byte[512];
				int len;
				try {
					while (true) {
						len = ((InputStream) source).read(buf);
						if (len < 0) {
							break;
						}
						((OutputStream) target).write(buf, 0, len);
					}
				} catch (IOException e) {
				} finally {
					try {
						((InputStream) source).close();
					} catch (IOException e) {
					}
					try {
						((OutputStream) target).close();
					} catch (IOException e) {
					}
				}
		}
	}
}
