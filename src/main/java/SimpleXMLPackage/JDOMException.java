package SimpleXMLPackage;

/**
 * Thrown when an XML file cannot be read or parsed. Unchecked, so the loaders that declare nothing
 * can let it reach loadXMLGameCodeFile, which catches it.
 */
public class JDOMException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JDOMException(String message, Throwable cause) {
		super(message, cause);
	}
}
