package com.alretra.learnenglish.eventbusbean

/**
 * Posted when a search finds nothing (SearchViewModel); SearchResultFragment shows its empty text.
 */
class EventSearch
