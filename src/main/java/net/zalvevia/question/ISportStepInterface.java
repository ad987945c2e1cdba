package net.zalvevia.question;

/**
 * Step counter service, held by RaldavelWeexSdkModule.sportStepInterface.
 */
public interface ISportStepInterface {
}
