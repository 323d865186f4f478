package com.alretra.learnenglish.eventbusbean

/**
 * Posted after a membership payment: value 1 reloads the member cards, 2 closes the screen
 * (OpenMemberContinueActivity).
 */
class EventBackBean(val value: Int)
