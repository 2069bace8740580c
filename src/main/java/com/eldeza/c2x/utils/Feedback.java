package com.eldeza.c2x.utils;

public class Feedback {

	private String apiKey;
	private String text;
	
	/**
	 * Constructor
	 * @param apiKey - the app's key
	 * @param text - content of the feedback.
	 * @throws IllegalArgumentException if the apiKey is empty, or the text is null or longer than 1024 characters.
	 */
	public Feedback(String apiKey, String text) throws IllegalArgumentException
	{
		// An empty key is rejected as well as null, though the message mentions only null.
		if(apiKey == null || apiKey.length() == 0)
			throw new IllegalArgumentException("apiKey cannot be null");
		
		// Empty text is accepted; only null or more than 1024 characters is rejected, so exactly
		// 1024 passes.
		if(text == null || text.length() > 1024)
			throw new IllegalArgumentException("Longer feedback is not allowed.");		
		
		this.apiKey = apiKey;
		this.text = text;		
	}
}
