/*
 * Checks a purchase receipt against Amazon's receipt verification service on a background thread,
 * then reports it to the SDK server. ReceiptValidationTask reads the user and receipt ids that the
 * purchase listener stores in the static fields and calls the service with an HTTP GET. On a 200
 * reply it sends a signed report, and ReceiptValidationCallback handles the answer. Other replies
 * and I/O errors are logged and retried every three seconds, up to a static retry limit.
 */
package com.syrelia.sdk.amazon;

import a.a.a.p;
import a.a.a.x.k;

import android.os.SystemClock;
import android.util.Log;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.response.DialogStringCallback;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.utils.Crypto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ReceiptValidator {

	/**
	 * Private and static and never set back to 0, so the limit covers all tasks together rather
	 * than each run.
	 */
	private static int retryCount = 0;
	/**
	 * The listener writes these before starting a task; the task reads them again on every
	 * attempt, so values written later are used by the next attempt.
	 */
	public static String userId = "";
	public static String receiptId= "";
	/**
	 * Package-private count of server rejections, raised and checked only by
	 * ReceiptValidationCallback.
	 */
	static int validationFailures = 0;
	/** The address of Amazon's receipt verification service; a setting, so runs can point it elsewhere. */
	public static String rvsBaseUrl = "https://appstore-sdk.amazon.com/";

	public static class ReceiptValidationTask implements Runnable {
	    @Override
	    public void run() {
	    	boolean validationSuccess;

	    	while(true) {
		    	// Cleared on every pass, so only an attempt that reaches the report step ends the
		    	// loop early.
		    	validationSuccess = false;

		        // do some Amazon Receipt Validation
		        System.out.println("Start Receipt Validation");

		        //set up parameters for RVS API call
		        String developerSecret = "YOUR_DEVELOPER_SECRET";
		        String userId = ReceiptValidator.userId;
		        String recieptID = ReceiptValidator.receiptId;


		        //build URL for RVS API call
		        String url = rvsBaseUrl + "version/1.0" +
		                "/verifyReceiptId" + "/developer/" + developerSecret +
		                "/user/" + userId + "/receiptId/" + recieptID;
		        // the developer secret is kept out of the log
		        System.out.println("Amazon Receipt Validation URL: " + url.replace(developerSecret, "***"));

		        //make RVS API call to validate the transaction
		        try {
		            //create connection
		            System.out.println("Open HTTP connection to Amazon RVS");
		            URL rvsUrl = new URL(url);
		            HttpURLConnection urlConnection = (HttpURLConnection) rvsUrl.openConnection();
		            // getResponseCode sends the request; an unreachable host throws IOException,
		            // which leads to the retry step below.
		            int responseCode = urlConnection.getResponseCode();
		            System.out.println("Amazon RVS Response Code: " + responseCode);

		            //read the request response
		            if(responseCode == 200) {
		                //get response buffer
		                BufferedReader in = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
		                String inputLine;
		                StringBuffer response = new StringBuffer();
		                // Lines are joined without separators, and the body is only logged, never
		                // parsed, so any 200 reply counts as a valid receipt.
		                while ((inputLine = in.readLine()) != null) {
		                        response.append(inputLine);
		                    }
		                in.close();
		                System.out.println("Amazon RVS Response: " + response.toString());

		                // report the validated receipt to the SDK server
		                String paramsUserId = ReceiptValidator.userId;
		    			String paramsReceiptId = ReceiptValidator.receiptId;
		    			String paramsOrderId = ProductConfig.orderId;
		    			ReceiptValidationCallback callback = new ReceiptValidationCallback();
		    			HashMap<String, Object> params = new HashMap<>();
		    			params.put("user", paramsUserId);
		    			params.put("receiptId", paramsReceiptId);
		    			params.put("orderId", paramsOrderId);
		    			params.put("s", MSSdk.mfContext.sValue);
		    			// The signature is taken over the four fields before it is added, as in
		    			// ReceiptValidationCallback.
		    			String sign = Crypto.sign(params);
		    			params.put("signature", sign);
		    			k request = new k(ApiUrls.getAmazonNotifyUrl(),
		    							p.POST);
		    			request.a(params);
		    			// The report is queued, not awaited: its answer arrives later in
		    			// ReceiptValidationCallback, which may send it again.
		    			RequestManager.getInstance().enqueue(9,
		    							request,
		    							new DialogStringCallback(callback));

		    			validationSuccess = true;

		            } else {
		                // Each status only picks a log message; all of them go on to the retry
		                // step.
		                switch (responseCode){
		                  case 400:
		                      System.out.println("Amazon RVS Error: Invalid receiptID");
		                      break;
		                  case 496:
		                      System.out.println("Amazon RVS Error: Invalid developerSecret");
		                      break;
		                  case 497:
		                      System.out.println("Amazon RVS Error: Invalid userId");
		                      break;
		                  case 500:
		                      System.out.println("Amazon RVS Error: Internal Server Error");
		                      break;
		                  default:
		                      System.out.println("Amazon RVS Error: Undefined Response Code From Amazon RVS");
		                      Log.d("amazon pay code default",responseCode+",");
		                }

		            }

		        } catch (MalformedURLException e1) {
		            System.out.println("Amazon RVS MalformedURLException");
		            e1.printStackTrace();
		        } catch (IOException e1) {
		            System.out.println("Amazon RVS IOException");
		            e1.printStackTrace();
		        }


		        if( validationSuccess ) {
		        	 break;
		        }

		        // give up after too many failed attempts
		        retryCount++;
		        // The count is shared by every task, so the 11th failed attempt since the class
		        // loaded ends the loop, and any later task gets a single attempt.
		        if(retryCount > 10) {
			    	break;
			    }

		        // SystemClock.sleep waits 3000 ms and ignores interrupts, so interrupting the
		        // thread does not cut the wait short.
		        SystemClock.sleep(3000);
		}
    }



}

}
