package ru.g4.config.ex;

/**
 * Индицирует ошибки, возникшие из-за некорректной конфигурации.
 * 
 * Например: невозможно применить конфигурацию или в конфигурационном файле имеются
 * логические ошибки(отсутствие требуемого тега или имеются лишние, неизвестные)
 * 
 */
public class EBadConfigError
		extends Error {
	private static final long serialVersionUID = -5856268733062546926L;

	/**
	 * Unchecked Error, so configuration failures escape methods without declaring them; the
	 * builder throws it for unknown tags, missing setters and failed checks.
	 */
	public EBadConfigError() {
		super();
	}

	public EBadConfigError(String msg) {
		super(msg);
	}

	public EBadConfigError(String msg, Throwable cause) {
		super(msg, cause);
	}
}
