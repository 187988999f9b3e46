package app.registry

typealias BaseModule<F, D, P> = PageModule<F, D, P>
typealias BaseConfigure = ComponentConfigure
