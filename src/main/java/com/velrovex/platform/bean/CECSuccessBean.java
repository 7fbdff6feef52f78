package com.velrovex.platform.bean;

import app.model.OperationResult;

/** Result of a save or delete call: the success flag of OperationResult. */
public class CECSuccessBean extends OperationResult {
}
