package com.telrorix.dicemessaging

import java.util.UUID

/**
 * A fresh random id, the default messageId of every DiceMessage.
 */
fun uuid(): String = UUID.randomUUID().toString()
