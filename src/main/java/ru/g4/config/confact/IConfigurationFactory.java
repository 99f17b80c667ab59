/*
 * Contract used by the entity manager. It receives the descriptor list, creates configurations
 * linked to a parent, and builds an object from a finished configuration and its complete tag
 * path.
 */
package ru.g4.config.confact;

import java.util.List;

import ru.g4.config.IConfiguration;
import ru.g4.config.descr.Descriptor;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.config.ex.EConstrainsException;

public interface IConfigurationFactory {

	void setDescriptors(List<Descriptor> descriptors);

	IConfiguration createConfiguration(IConfiguration parent);

	Object apply(IConfiguration config, String completePath)throws EBuildConfigurationException, EConstrainsException;

}
