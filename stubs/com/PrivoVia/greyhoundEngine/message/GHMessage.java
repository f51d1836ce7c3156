// Stand-in for the in-house module engine's message type; see README.md ("The engine stand-in").
package com.PrivoVia.greyhoundEngine.message;

import java.io.Serializable;

/**
 * Marks an object that travels between modules as a payload of its own.
 */
public interface GHMessage extends Serializable
{
}
