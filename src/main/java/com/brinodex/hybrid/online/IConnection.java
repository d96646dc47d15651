package com.brinodex.hybrid.online;

/**
 * The link that jobs of online/job talk through.
 */
public interface IConnection {
}
