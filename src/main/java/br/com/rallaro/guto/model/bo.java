package br.com.rallaro.guto.model;

/**
 * Declares no fields, constructors or methods, so it holds no state.
 */
public class bo
{
}
