package com.PrivoVia.util.system;

/**
 * Stock data sent in answer to a lookback query. Its text form starts with "StockDataQueried".
 */
public class StockDataQueried extends StockData
{
}
