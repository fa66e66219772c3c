// Stand-in for the game SDK's verified purchase (the billing service is not rebuilt).
package com.game.sdk.comon.object;

public class VerifyPurchaseObj {
}
