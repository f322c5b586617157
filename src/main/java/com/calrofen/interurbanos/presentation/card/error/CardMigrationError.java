package com.calrofen.interurbanos.presentation.card.error;

import com.calrofen.interurbanos.error.ErrorWithParams;

/** A stored card of an older format whose code could not be read to fetch it again. */
public class CardMigrationError extends ErrorWithParams {
}
