/**
 * Receives the outcome of an SMS send: true when it was sent.
 */
interface SmsResultListener {

	public void onSmsResult(boolean sent);
}
