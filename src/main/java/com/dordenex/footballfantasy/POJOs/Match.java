package com.dordenex.footballfantasy.POJOs;

/**
 * One match of the match center, read with the same fields as a result.
 */
public class Match extends Result {
}
