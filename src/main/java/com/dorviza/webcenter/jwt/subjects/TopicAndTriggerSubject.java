package com.dorviza.webcenter.jwt.subjects;

/**
 * Subject for a JWT that is generated to indicate on which topic the user is updating his subscription.
 * 
 * 
 */
public class TopicAndTriggerSubject implements IJWTSubject {

	private String topic;
	private String trigger;
	


	public TopicAndTriggerSubject(String topic, String trigger) {
		this.topic = topic;
		this.trigger = trigger;
	}

	@Override
	public String getSubject() {
		// Topic and trigger are joined with no separator, so different pairs can give the same
		// subject.
		return topic + trigger;
	}

}
