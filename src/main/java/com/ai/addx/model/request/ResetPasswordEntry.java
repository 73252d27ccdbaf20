package com.ai.addx.model.request;

/**
 * Request body for reset password. It carries only the common BaseEntry fields.
 */
public class ResetPasswordEntry extends BaseEntry {
}
